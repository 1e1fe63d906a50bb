/* Stand-in for Oracle's ADF/MDS API: marks a package as exported to callers of the product. */
package oracle.javatools.annotations;

public @interface Exported
{
}
