package app.net;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;

/**
 * The two DSA groups of the engine's keys, both with a 160-bit q: A with a 1024-bit p, B with a
 * 512-bit p. The engine's own values are not in the code; these are the JDK's standard
 * precomputed groups of those sizes.
 */
public final class GroupParams
{
   public static final DsaParameters PARAMS_A = standard(1024);
   public static final DsaParameters PARAMS_B = standard(512);

   private static DsaParameters standard(int primeBits)
   {
      try
      {
         KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
         // The generated key is thrown away; only the group parameters it carries are kept.
         generator.initialize(primeBits);
         DSAParams params = ((DSAPublicKey) generator.generateKeyPair().getPublic()).getParams();
         return new DsaParameters(params.getP(), params.getQ(), params.getG());
      }
      catch (GeneralSecurityException e)
      {
         // This runs during class initialization, so without a DSA provider the class cannot load.
         throw new IllegalStateException(e);
      }
   }
}
