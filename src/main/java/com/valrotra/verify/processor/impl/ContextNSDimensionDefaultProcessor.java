/*
 * Third step in a chain that already has a context and a dimension/member pair. For explicit pairs
 * it asks the API whether the member is the dimension's default and passes that flag to process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.processor.impl.ContextProcessor.DimensionDomainMember;
import com.valrotra.verify.worker.Worker;

public class ContextNSDimensionDefaultProcessor<R extends Context, S extends DimensionDomainMember, T extends Boolean> 
		extends AbstractTerProcessor<Context, DimensionDomainMember, Boolean> {

	public ContextNSDimensionDefaultProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Context context, DimensionDomainMember dimensionDomainMember) {
		XBRLApi api = (XBRLApi) getApi();
		// Pairs with no explicit part, such as those built for typed members, are skipped and
		// never reach process.
		if (dimensionDomainMember.getExplicitDimensionDomainMember() != null) {
			// Both arguments are the resolved dimension and member concepts, not their QNames.
			// Whether null concepts are accepted is up to the API.
			boolean flag = api.isDimensionDefaultMember(
					dimensionDomainMember.getExplicitDimensionDomainMember().getDimension(),
					dimensionDomainMember.getExplicitDimensionDomainMember().getMember());
			process(context, dimensionDomainMember, flag);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
