package com.eltevel.s3Interface.cores.support.ugc;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.utils.json.JsonTool;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

class DependOnSolr4UGCIndexImplClosure extends Thread {
	final DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl;

	DependOnSolr4UGCIndexImplClosure(DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl,String name) {
		super(name);
		this.dependOnSolr4UGCIndexImpl = dependOnSolr4UGCIndexImpl;
	}

	@Override
	public void run() {
		List<String> results = new LinkedList<>();
		boolean toProess=false;
		while (true) {
			try {

				boolean stopAll;
				while ((stopAll = dependOnSolr4UGCIndexImpl.stopAll())) {
					UGCCoresServiceImpl.toLogInfo(null,"[job][doDelayList] sleep,stopAll:["+stopAll+"]"+",Search:["+DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection+"]"+",Index:["+DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection+"]");
					long time = RandomUtils.nextInt(20);
					time= TimeUnit.SECONDS.toMillis(time);
					Thread.sleep(time);
				}

				String result=UgcQueueUtils.getSomethingFromQueue(UgcQueueUtils.全量列表delayQueue);
				if(StringUtils.isBlank(result)){
					long time = RandomUtils.nextInt(30);
					time= TimeUnit.SECONDS.toMillis(time);
					Thread.sleep(time);
					toProess=false;
					UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引,"[job][doDelayList] sleep read size ["+results.size()+"]............");
				}else{
					results.add(result);
					toProess=true;
					
					try {
						DependOnSolr4UGCIndexImpl.logger.info("[doDelayList]--" +JsonTool.readValue2List(result, Integer.class));
					} catch (Exception e) {
						DependOnSolr4UGCIndexImpl.logger.error(e.getMessage(),e);
					}
				}

				// process once the batch is full or the queue has run dry
				if (results.size() < 500) {
					if(results.size() <= 0 || toProess)
						continue;
				}

				UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引,"[job][doDelayList] read size ["+results.size()+"]............");
				UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引,"[job][doDelayList] read queue size ["+UgcQueueUtils.全量列表delayQueue.size()+"]............");

				try {
                    DependOnSolr4UGCIndexImpl._access$000(dependOnSolr4UGCIndexImpl, results, false);
                } catch (Exception e) {
                    UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引,null, e);
                } finally {
                    results = new LinkedList<>();
                }

				UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引,"[job][doDelayList] end............");
			} catch (Exception e) {
				UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引,null, e);
			}
		}
	}
}
