/* Stand-in for Oracle's ADF/MDS API: a sandbox in a state that refuses the operation. */
package oracle.mds.sandbox;

import oracle.mds.exception.MDSException;

public class InvalidSandboxStateException extends MDSException
{
    public InvalidSandboxStateException(String message)
    {
        super(message);
    }
}
