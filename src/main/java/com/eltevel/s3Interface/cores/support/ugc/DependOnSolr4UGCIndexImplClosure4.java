package com.eltevel.s3Interface.cores.support.ugc;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.apache.solr.common.cloud.DocCollection;
import org.apache.solr.common.cloud.Replica;
import org.apache.solr.common.cloud.Slice;

class DependOnSolr4UGCIndexImplClosure4 implements Runnable {
    final DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl;

    DependOnSolr4UGCIndexImplClosure4(DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl) {
        this.dependOnSolr4UGCIndexImpl = dependOnSolr4UGCIndexImpl;
    }

    @Override
    public void run() {
        UGCCoresServiceImpl.toLogInfo(null, "[job][doLoadIndexUrl] indexerNightServer>>>>>[" + dependOnSolr4UGCIndexImpl.indexerNightServer + "]");

        try {

            for (UgcCollectionEnum col : UgcCollectionEnum.values()) {

                DocCollection dc = null;
                if (col == UgcCollectionEnum.UGC_3) {
                    dc = ((CloudSolrServer) dependOnSolr4UGCIndexImpl.indexerUgc3Server).getZkStateReader().getClusterState().getCollection(col.getName());
                } else {
                    dc = ((CloudSolrServer) dependOnSolr4UGCIndexImpl.indexerNightServer).getZkStateReader().getClusterState().getCollection(col.getName());
                }
                Map<String, Slice> map = dc.getSlicesMap();
                List<String> activeIndexUrls = new LinkedList<>();
                List<String> activeLeaderIndexUrls = new LinkedList<>();

                for (Map.Entry<String, Slice> m : map.entrySet()) {

                    for (Map.Entry<String, Replica> m2 : m.getValue().getReplicasMap().entrySet()) {

                        if (StringUtils.equalsIgnoreCase(m2.getValue().getStr("state"), "active")) {
                            activeIndexUrls.add(m2.getValue().getStr("base_url"));

                            if (StringUtils.equalsIgnoreCase(m2.getValue().getStr("leader"), "true")) {
                                activeLeaderIndexUrls.add(m2.getValue().getStr("base_url"));
                            }
                        }

                    }

                }

                if (activeLeaderIndexUrls.size() > 0)
                    col.setIndexUrl(activeLeaderIndexUrls.get(0));

                if (StringUtils.isBlank(col.getIndexUrl())) {
                    col.setIndexUrl(activeIndexUrls.get(0));
                }

            }

        } catch (Exception e) {
            UGCCoresServiceImpl.toLogError(null,null, e);
        }

        for (UgcCollectionEnum col : UgcCollectionEnum.values()) {
            UGCCoresServiceImpl.toLogInfo(null,"[job][doLoadIndexUrl] " + col.getName() + " IndexUrl==>[" + col.getIndexUrl() + "]");
        }
    }
}
