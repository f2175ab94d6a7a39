package app.net;

/**
 * Builds the reason objects that go with status codes.
 */
public final class ShutdownReasons
{
   /**
    * The reason for a bare status code: its description, or SUCCESS for 40001 once that exists.
    */
   public static RunnableSpec reasonForStatus(int code)
   {
      // Before SUCCESS is set, 40001 falls through and gets a new described reason.
      if (code == 40001 && Results.SUCCESS != null)
      {
         return Results.SUCCESS;
      }
      return new NamedId(code, StatusCodes.describe(code));
   }

   public static RunnableSpec newReason(int code, String message)
   {
      return new KeyedValue(code, message);
   }

   /**
    * The status of another object, tagged with why it is passed on; a success stays SUCCESS.
    */
   public static RunnableSpec createReason(ShutdownStatus status, String reason)
   {
      // Compared by reference: only the SUCCESS object itself stays SUCCESS.
      return status.getPayload() == Results.SUCCESS ? Results.SUCCESS : new TaggedValue(status, reason);
   }
}
