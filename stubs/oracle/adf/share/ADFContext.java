/* Stand-in for Oracle's ADF/MDS API: the ADF context, which hands out the MDS instance in use. */
package oracle.adf.share;

import oracle.mds.core.MDSInstance;

public class ADFContext
{
    public static ADFContext getCurrent()
    {
        return sCurrent;
    }

    public Object getMDSInstanceAsObject()
    {
        return mMDSInstance;
    }

    /**
     * Sets the MDS instance that the context hands out, e.g. a fresh one.
     */
    public void setMDSInstanceAsObject(Object mdsInstance)
    {
        mMDSInstance = mdsInstance;
    }

    private static final ADFContext sCurrent = new ADFContext();
    private Object mMDSInstance = new MDSInstance();
}
