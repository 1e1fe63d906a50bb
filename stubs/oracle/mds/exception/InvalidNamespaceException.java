/* Stand-in for Oracle's ADF/MDS API: a namespace that is not valid. */
package oracle.mds.exception;

public class InvalidNamespaceException extends MDSException
{
    public InvalidNamespaceException(String message)
    {
        super(message);
    }
}
