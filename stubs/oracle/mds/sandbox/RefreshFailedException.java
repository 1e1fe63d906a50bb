/* Stand-in for Oracle's ADF/MDS API: a failed refresh after an apply. */
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class RefreshFailedException extends MDSException
{
    public RefreshFailedException(String message)
    {
        super(message);
    }
}
