/* Stand-in for Oracle's ADF/MDS API: a sandbox locked by another session. */
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class SandboxLockedException extends MDSException
{
    public SandboxLockedException(String message)
    {
        super(message);
    }
}
