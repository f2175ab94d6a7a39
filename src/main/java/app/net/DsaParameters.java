/*
 * Immutable carrier for DSA domain parameters that satisfies java.security.interfaces.DSAParams by
 * returning the prime p, subprime q and generator g passed to the constructor.
 */
package app.net;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

public final class DsaParameters implements DSAParams
{
    public final BigInteger prime;
    public final BigInteger subprime;
    public final BigInteger generator;

    /**
     * Stores the values as given, with no range, primality or null checks.
     */
    public DsaParameters(BigInteger prime, BigInteger subprime, BigInteger generator)
    {
        this.prime = prime;
        this.subprime = subprime;
        this.generator = generator;
    }

    @Override
    public final BigInteger getQ()
    {
        return this.subprime;
    }

    @Override
    public final BigInteger getP()
    {
        return this.prime;
    }

    @Override
    public final BigInteger getG()
    {
        return this.generator;
    }
}
