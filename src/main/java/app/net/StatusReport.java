/*
 * Wraps a shutdown reason as a result with a payload, an error code and a fixed suggested HTTP
 * status of 504. findStatus follows nested PayloadHolder payloads until it reaches a CountedResult
 * and returns its pending count. A StatusReport therefore yields 504, and a chain with no
 * CountedResult yields 0.
 */
package app.net;

import app.util.Appendable;
import app.util.TextAppender;

public final class StatusReport implements Appendable, PayloadHolder,  CountedResult {
  private final Object payload;
  private final int errorCode;
  private final int statusCode;
  private final String text;

  public static int findStatus(Object value)
  {
    
    Object localObject = value;
    while (true)
    {
      CountedResult localCountedResult;
      // CountedResult is checked before PayloadHolder, so an object that is both stops the walk
      // here.
      if ((localObject instanceof CountedResult)) {
        localCountedResult = (CountedResult)localObject;
      } else if ((localObject instanceof PayloadHolder)) {
        localObject = ((PayloadHolder)localObject).getPayload();
        continue;
      }else
    	  localCountedResult = null;
      return localCountedResult != null ?  localCountedResult.getPendingCount() : 0;
    }
  }

  public StatusReport(Object reason) {

	    this.statusCode = 504;
	    this.text = null;
	    // A RunnableSpec reason gives its value as the payload and its key as the error code,
	    // except that a SUCCESS value maps to 40099. Any other reason object becomes the payload,
	    // with 40099.
	    if ((reason instanceof RunnableSpec)) {
	      RunnableSpec localShutdownEvent = (RunnableSpec)reason;
	      this.payload = localShutdownEvent.getValue();
	      if (this.payload == Results.SUCCESS)
	        this.errorCode = 40099;
	      else
	        this.errorCode = localShutdownEvent.getKey();
	      
	    }
	    else {
	        this.payload = reason;
	        this.errorCode = 40099;
	      }
  }
	  
  @Override
  public final Object getPayload()
  {
    return this.payload;
  }

  @Override
  public final int getKey()
  {
	    return this.errorCode;
	  }

  @Override
  public final int getPendingCount()
  {
	    return this.statusCode;
	  }

  @Override
  public final void writeTo(TextAppender out)
  {
	    out.appendString("(suggest HTTP status ").appendInt(this.statusCode).appendString(")");
  }

  @Override
  public final String toString()
  {
    return String.valueOf(this.payload);
  }

  @Override
  public final Object getValue() {
	    return this;
	  }
  
  @Override
  public final TextAppender append2(TextAppender out)
  {
	    return out.appendObject(this.payload);
	  }
  
}
