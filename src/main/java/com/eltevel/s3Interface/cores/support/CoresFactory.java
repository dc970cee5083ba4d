/*
 * Contract for registering one CoresService per CoresMode and looking it up by mode.
 */
package com.eltevel.s3Interface.cores.support;

import com.eltevel.s3Interface.cores.CoresService;
import com.eltevel.s3Interface.mode.CoresMode;

public interface CoresFactory {

	public void registerService(CoresMode core, CoresService coresService);

	public CoresService serviceProvider(CoresMode core);

}
