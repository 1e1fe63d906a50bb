/* Stand-in for Oracle's ADF/MDS API: an error of the persistence layer. */
package oracle.mds.persistence;

import oracle.mds.exception.MDSException;

public class MDSIOException extends MDSException
{
    public MDSIOException(String message)
    {
        super(message);
    }
}
