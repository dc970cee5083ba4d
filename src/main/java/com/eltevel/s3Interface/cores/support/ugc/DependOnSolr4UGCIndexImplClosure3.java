package com.eltevel.s3Interface.cores.support.ugc;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;

import org.apache.commons.lang.StringUtils;

class DependOnSolr4UGCIndexImplClosure3 implements Runnable {
    final DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl;

    DependOnSolr4UGCIndexImplClosure3(DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl) {
        this.dependOnSolr4UGCIndexImpl = dependOnSolr4UGCIndexImpl;
    }

    @Override
    public void run() {
        try {
            DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection = (String) dependOnSolr4UGCIndexImpl.redisTemplate.opsForValue().get("S3_ugc_currentUgcSearchCollectionKey");

            if (StringUtils.isBlank(DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection)) {
                DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection = UgcCollectionEnum.UGC_1.getName();
            }

            DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection = (String) dependOnSolr4UGCIndexImpl.redisTemplate.opsForValue().get("S3_ugc_currentUgcIndexCollectionKey");

            if (StringUtils.isBlank(DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection)) {
                DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection = UgcCollectionEnum.UGC_2.getName();
            }
        } catch (Exception e) {
            DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection = UgcCollectionEnum.UGC_1.getName();
            DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection = UgcCollectionEnum.UGC_2.getName();
            UGCCoresServiceImpl.toLogError(null,null, e);
        }
        UGCCoresServiceImpl.toLogInfo(null,"[job][doLoadIndexAndSearchCollectionUrl],Search:["+DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection+"]"+",Index:["+DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection+"]");
    }
}
