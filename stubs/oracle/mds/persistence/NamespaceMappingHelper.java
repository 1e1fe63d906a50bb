/* Stand-in for Oracle's ADF/MDS API: the namespace mappings of an MDS instance. */
package oracle.mds.persistence;

import oracle.mds.naming.Namespace;
import oracle.mds.naming.NamespaceRestriction;
import oracle.mds.naming.PackageName;

public class NamespaceMappingHelper
{
    /**
     * Gets the mapped namespace that covers the package. The one mapping here is "/", for
     * customizations and all other metadata, so it covers every package name with any restriction.
     */
    public Namespace getNamespace(PackageName packageName, NamespaceRestriction restriction)
    {
        return new Namespace(MAPPED_PATH);
    }

    private static final String MAPPED_PATH = "/";
}
