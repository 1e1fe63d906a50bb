/* Stand-in for Oracle's ADF/MDS API: a document changed in mainline since the sandbox's label. */
package oracle.mds.persistence;

import oracle.mds.exception.MDSException;

public class ConcurrentDocChangeException extends MDSException
{
    public ConcurrentDocChangeException(String message)
    {
        super(message);
    }
}
