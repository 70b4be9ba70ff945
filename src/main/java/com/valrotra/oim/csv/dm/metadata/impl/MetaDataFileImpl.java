/*
 * Couples a fixed Source with the MetaData read from it. The source is set once in the
 * constructor. The metadata stays null until setMetadata is called and can be replaced afterwards.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.MetaDataFile;

public class MetaDataFileImpl implements MetaDataFile 
{
	private final Source		source;	
	private MetaData			metadata;

	public MetaDataFileImpl(Source source)
	{
		this.source		= source;
	}

	@Override
	public Source getSource() {
		return source;
	}

	@Override
	public MetaData getMetadata() {
		return metadata;
	}

	@Override
	public void setMetadata(MetaData metadata) {
		this.metadata = metadata;
	}
	
	
	
	

}
