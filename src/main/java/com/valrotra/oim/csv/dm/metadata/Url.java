/*
 * Holds one URL string as a metadata CSV entity with a setter and getter.
 */
package com.valrotra.oim.csv.dm.metadata;

public interface Url  extends MetaDataCSVEntity{
	public abstract void setUrl(String url);
	public abstract String getUrl();

}
