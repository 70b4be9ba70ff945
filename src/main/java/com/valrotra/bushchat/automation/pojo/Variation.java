package com.valrotra.bushchat.automation.pojo;

import com.valrotra.bushchat.automation.ReadMeFirstEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * One variation of a conformance-suite test case: its id, the files of its data node (the ones
 * flagged readMeFirst are the entry points, of the kind given by getReadMeFirst) and its
 * expected results. The suites with results of their own keep them in subclasses.
 */
public class Variation {
	private String id;
	private String name;
	private String description;
	/**
	 * Kind of the entry points; null when no file of the data node is flagged readMeFirst.
	 */
	private ReadMeFirstEnum readMeFirst;
	private List<Instance> instance = new ArrayList<Instance>();
	private List<Schema> xsd = new ArrayList<Schema>();
	private List<Linkbase> linkbase = new ArrayList<Linkbase>();
	private List<TaxonomyPackage> taxonomyPackages = new ArrayList<TaxonomyPackage>();
	private List<Result> result;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ReadMeFirstEnum getReadMeFirst() {
		return readMeFirst;
	}

	public void setReadMeFirst(ReadMeFirstEnum readMeFirst) {
		this.readMeFirst = readMeFirst;
	}

	public List<Instance> getInstance() {
		return instance;
	}

	public void setInstance(List<Instance> instance) {
		this.instance = instance;
	}

	public List<Schema> getXsd() {
		return xsd;
	}

	public void setXsd(List<Schema> xsd) {
		this.xsd = xsd;
	}

	public List<Linkbase> getLinkbase() {
		return linkbase;
	}

	public void setLinkbase(List<Linkbase> linkbase) {
		this.linkbase = linkbase;
	}

	public List<TaxonomyPackage> getTaxonomyPackages() {
		return taxonomyPackages;
	}

	public void setTaxonomyPackages(List<TaxonomyPackage> taxonomyPackages) {
		this.taxonomyPackages = taxonomyPackages;
	}

	/**
	 * Expected results; null until the result node of the variation is read.
	 */
	public List<Result> getResult() {
		return result;
	}

	public void setResult(List<Result> result) {
		this.result = result;
	}
}
