/* Stand-in for Oracle's ADF/MDS API: a mapped namespace; equal paths identify the same store. */
package oracle.mds.naming;

public class Namespace
{
    public Namespace(String path)
    {
        mPath = path;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Namespace && mPath.equals(((Namespace)other).mPath);
    }

    @Override
    public int hashCode()
    {
        return mPath.hashCode();
    }

    private final String mPath;
}
