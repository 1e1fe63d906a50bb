/* Stand-in for Oracle's ADF/MDS API: a store without sandboxes. */
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class SandboxNotSupportedException extends MDSException
{
    public SandboxNotSupportedException(String message)
    {
        super(message);
    }
}
