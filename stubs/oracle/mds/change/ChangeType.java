/* Stand-in for Oracle's ADF/MDS API: how a part of a metadata object changed. */
package oracle.mds.change;

public enum ChangeType
{
    /** added */
    A,
    /** updated */
    U,
    /** deleted */
    D
}
