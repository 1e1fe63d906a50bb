/* Stand-in for Oracle's ADF/MDS API: a reference of the wrong type. */
package oracle.mds.naming;

import oracle.mds.exception.MDSException;

public class InvalidReferenceTypeException extends MDSException
{
    public InvalidReferenceTypeException(String message)
    {
        super(message);
    }
}
