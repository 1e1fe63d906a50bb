/* Stand-in for Oracle's ADF/MDS API: a sandbox name that is not known. */
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class SandboxNotFoundException extends MDSException
{
    public SandboxNotFoundException(String message)
    {
        super(message);
    }
}
