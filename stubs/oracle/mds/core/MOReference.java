/* Stand-in for Oracle's ADF/MDS API: a reference to a metadata object (document) by its name. */
package oracle.mds.core;

public class MOReference
{
    public MOReference(String name)
    {
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    private final String mName;
}
