/* Stand-in for Oracle's ADF/MDS API: the unchecked MDS exception, wrapping its cause. */
package oracle.mds.exception;

public class MDSRuntimeException extends RuntimeException
{
    public MDSRuntimeException(Throwable cause)
    {
        super(cause);
    }
}
