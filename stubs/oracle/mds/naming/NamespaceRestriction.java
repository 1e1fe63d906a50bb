/* Stand-in for Oracle's ADF/MDS API: the kind of metadata a namespace mapping is restricted to. */
package oracle.mds.naming;

public enum NamespaceRestriction
{
    CUSTOMIZATIONS
}
