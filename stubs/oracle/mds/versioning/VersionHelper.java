/* Stand-in for Oracle's ADF/MDS API: creates and deletes the labels of the stores of an MDS instance. */
package oracle.mds.versioning;

import oracle.mds.core.MDSInstance;
import oracle.mds.naming.Namespace;

public class VersionHelper
{
    public static VersionHelper get(MDSInstance mdsInstance)
    {
        return new VersionHelper(mdsInstance);
    }

    private VersionHelper(MDSInstance mdsInstance)
    {
        mMDSInstance = mdsInstance;
    }

    public void createLabel(String name, String description, Namespace[] namespaces) throws LabelExistsException
    {
        for (Namespace ns : namespaces)
        {
            mMDSInstance.getStore(ns).createLabel(name, description);
        }
    }

    public void deleteLabel(String name, Namespace ns)
    {
        mMDSInstance.getStore(ns).getLabels().remove(name);
    }

    private final MDSInstance mMDSInstance;
}
