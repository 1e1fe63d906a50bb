/* Stand-in for Oracle's ADF/MDS API: what a sandbox listing gives of each sandbox. */
package oracle.mds.sandbox;

public interface SandboxInfo
{
    String getName();
}
