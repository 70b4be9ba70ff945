/*
 * Holds one boolean flag, set and read through the two accessors, alongside the source and
 * effective namespaces the constructor hands to AbstractMetaDataCSVEntity.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Comment;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

/**
 * Flags a column as a comment column; false until set.
 */
public class CommentImpl extends AbstractMetaDataCSVEntity implements Comment {

	private boolean comment;

	public CommentImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public boolean isComment() {
		return comment;
	}

	@Override
	public void setComment(boolean comment) {
		this.comment = comment;
	}
}
