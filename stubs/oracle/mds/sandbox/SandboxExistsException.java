/* Stand-in for Oracle's ADF/MDS API: a sandbox name that is taken. */
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class SandboxExistsException extends MDSException
{
    public SandboxExistsException(String message)
    {
        super(message);
    }
}
