/* Stand-in for Oracle's ADF/MDS API: the persistence manager of an MDS instance. */
package oracle.mds.persistence;

public class PManager
{
    public NamespaceMappingHelper getNamespaceMappingHelper()
    {
        return mHelper;
    }

    private final NamespaceMappingHelper mHelper = new NamespaceMappingHelper();
}
