/* Stand-in for Oracle's ADF/MDS API: a package name that does not start with "/". */
package oracle.mds.naming;

import oracle.mds.exception.MDSException;

public class InvalidReferenceException extends MDSException
{
    public InvalidReferenceException(String message)
    {
        super(message);
    }
}
