/* Stand-in for Oracle's ADF/MDS API: the name of a metadata package, such as "/oracle/apps". */
package oracle.mds.naming;

public class PackageName
{
    public static PackageName createPackageName(String name) throws InvalidReferenceException
    {
        if (!name.startsWith("/"))
        {
            throw new InvalidReferenceException("A package name must start with \"/\": " + name);
        }
        return new PackageName();
    }
}
