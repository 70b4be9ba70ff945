/*
 * Restricts MetaDataEntityParser so parse receives a Column or its subtype; nothing added.
 */
package com.valrotra.oim.csv.parser.metadata;

import com.valrotra.oim.csv.dm.metadata.Column;

public interface CommentParser<T extends Column> extends MetaDataEntityParser<T> {

}
