/* Stand-in for Oracle's ADF/MDS API: lists the sandboxes of the stores of an MDS instance. */
package oracle.mds.sandbox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.mds.core.MDSInstance;
import oracle.mds.naming.NamePattern;
import oracle.mds.naming.Namespace;

public class SandboxHelper
{
    public static SandboxHelper get(MDSInstance mdsInstance)
    {
        return new SandboxHelper(mdsInstance);
    }

    private SandboxHelper(MDSInstance mdsInstance)
    {
        mMDSInstance = mdsInstance;
    }

    /**
     * Lists the sandboxes not applied to mainline whose names match the pattern (% is a wildcard).
     */
    public List<SandboxInfo> listSandboxes(String namePattern, Namespace ns)
    {
        return list(NamePattern.create(namePattern), ns, false);
    }

    /**
     * Lists the sandboxes applied to mainline whose names match the pattern.
     */
    public Iterator<SandboxInfo> listAppliedSandboxes(NamePattern namePattern, Namespace ns)
    {
        return list(namePattern, ns, true).iterator();
    }

    public SandboxMetadata getSandboxMetadata(SandboxInfo info, Namespace ns)
    {
        return mMDSInstance.getStore(ns).getSandboxes().get(info.getName()).getSandboxMetadata();
    }

    private List<SandboxInfo> list(NamePattern namePattern, Namespace ns, boolean applied)
    {
        List<SandboxInfo> list = new ArrayList<SandboxInfo>();
        for (Sandbox sandbox : mMDSInstance.getStore(ns).getSandboxes().values())
        {
            if (sandbox.isApplied() == applied && namePattern.matches(sandbox.getName()))
            {
                list.add(sandbox);
            }
        }
        return list;
    }

    private final MDSInstance mMDSInstance;
}
