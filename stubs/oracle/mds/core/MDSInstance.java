/* Stand-in for Oracle's ADF/MDS API: an MDS instance, holding one in-memory store per mapped namespace. */
package oracle.mds.core;

import java.util.HashMap;
import java.util.Map;

import oracle.mds.naming.Namespace;
import oracle.mds.persistence.MetadataStore;
import oracle.mds.persistence.PManager;

public class MDSInstance
{
    public PManager getPersistenceManager()
    {
        return mPManager;
    }

    /**
     * Gets the store that the namespace identifies, empty at first.
     */
    public MetadataStore getStore(Namespace ns)
    {
        return mStores.computeIfAbsent(ns, key -> new MetadataStore());
    }

    private final PManager mPManager = new PManager();
    private final Map<Namespace, MetadataStore> mStores = new HashMap<Namespace, MetadataStore>();
}
