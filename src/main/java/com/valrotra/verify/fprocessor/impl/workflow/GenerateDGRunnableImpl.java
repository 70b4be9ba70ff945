/*
 * Fills one row of a Datagrid by evaluating one cell per x rendering unit against the row's y unit
 * and the optional z unit. All setters must be called before run(). For each column j, get()
 * resolves tagged variants of the three units, binds their result sets as var_x_axis, var_y_axis
 * and var_z_axis, and builds a CellProcessorImpl. run() then processes that cell against the
 * helper connection's DataSet and parameter bindables, and stores the result at (rowNumber, j).
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQRuntimeException;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.tprocessor.CellProcessor;
import com.valrotra.verify.tprocessor.Datagrid;
import com.valrotra.verify.tprocessor.RenderingUnit;
import com.valrotra.verify.tprocessor.impl.CellProcessorImpl;
import com.valrotra.verify.utils.FXQException;
import com.valrotra.verify.utils.InterruptChecker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GenerateDGRunnableImpl implements Runnable
{
	private RenderingUnit yRU;
	private List<RenderingUnit> xRUList;
	private RenderingUnit zRU;
	private int rowNumber;
	private Datagrid dg;
	private Set<String> _factIdInFootnoteLocators;
	private WHelper whelper;
	private List<Bindable<DataSet>>	parameterBindables;
	
	@Override
	public void run()
	{
		// Column index j matches the position in xRUList, so the grid column order follows the
		// list order.
		for (int j = 0; j < xRUList.size(); j++) {	
			CellProcessor<DataSet> cell = get(xRUList.get(j), yRU, zRU);
			try {
				InterruptChecker.abortIfInterrupted();
				cell.process(whelper, whelper.getConnection().getDataSet(), parameterBindables);
			} catch (XQRuntimeException | FXQException e) {
				throw new RuntimeException(e);
			}
			DataSet ds = cell.getResultSet();
			
			// An empty result is replaced with the connection's empty set before storing, so every
			// cell in the row gets a value.
			if(ds.isEmpty()) {ds = whelper.getConnection().emptySet();}
			dg.put(rowNumber, j, ds);
			// Only non-empty result sets are released after being stored; the set returned by
			// emptySet() is not released.
			if(!ds.isEmpty()) {ds.release();}
		}
	}
	
	/**
	 * Tag resolution runs in a fixed order: x's selector, then y's, then z's. A later step reads
	 * the selector of a unit that an earlier step may already have swapped. For example, if x has
	 * selector "t" and y has a variant tagged "t", y is replaced first, and that variant's
	 * selector is then applied to x and z. A missing tagged variant leaves the unit unchanged.
	 */
	private CellProcessor<DataSet> get(RenderingUnit xcs, RenderingUnit ycs, RenderingUnit zcs) {

		if(xcs.getTagSelector()  != null) {
			
			RenderingUnit ycsTagged  = ycs.getTaggedRenderingUnit(xcs.getTagSelector());
			if(ycsTagged  != null)  { ycs = ycsTagged; }
			if (zcs != null) {
				RenderingUnit zcsTagged = zcs.getTaggedRenderingUnit(xcs.getTagSelector());
				if (zcsTagged != null) {
					zcs = zcsTagged;
				}
			}
		}
		
		if(ycs.getTagSelector() != null) {
			RenderingUnit xcsTagged = xcs.getTaggedRenderingUnit(ycs.getTagSelector());
			if(xcsTagged != null) { xcs = xcsTagged; }
			if (zcs != null) {
				RenderingUnit zcsTagged = zcs.getTaggedRenderingUnit(ycs.getTagSelector());
				if (zcsTagged != null) {
					zcs = zcsTagged;
				}
			}
		}
		if(zcs != null) {
			if(zcs.getTagSelector() != null) {
				RenderingUnit xcsTagged = xcs.getTaggedRenderingUnit(zcs.getTagSelector());
				if(xcsTagged != null) { xcs = xcsTagged; }
				RenderingUnit ycsTagged = ycs.getTaggedRenderingUnit(zcs.getTagSelector());
				if(ycsTagged != null) { ycs = ycsTagged; }
			}
		}
		
		// The cell's used dimensions are the union of the dimensions of all resolved units, with
		// duplicates collapsed by the set.
		Set<QName> usedDim = new HashSet<QName>(xcs.getUsedDimensions());
		usedDim.addAll(ycs.getUsedDimensions());
		if (zcs != null) {
			usedDim.addAll(zcs.getUsedDimensions());
		}
		Bindable<DataSet> x = new Bind<DataSet>(new QNameImpl(null, "var_x_axis", null),null);
		Bindable<DataSet> y = new Bind<DataSet>(new QNameImpl(null, "var_y_axis", null),null);
		// z is always bound, but it only receives a result set when a z unit exists, so a two-axis
		// table passes a z binding with no result set.
		Bindable<DataSet> z = new Bind<DataSet>(new QNameImpl(null, "var_z_axis", null),null);
	
		x.setResultSet(xcs.getResultSet());
		y.setResultSet(ycs.getResultSet());
		if (zcs != null) {
			z.setResultSet(zcs.getResultSet());
		}
		
		CellProcessor<DataSet> cellP = new CellProcessorImpl();
		cellP.setFactIdsInFootnoteLocators(_factIdInFootnoteLocators);
		
		cellP.setX(x);
		cellP.setY(y);
		cellP.setZ(z);
		cellP.setUsedDimensions(usedDim);

		return cellP;
	}

	/**
	 * @return the yRU
	 */
	public RenderingUnit getyRU() {
		return yRU;
	}

	/**
	 * @param yRU the yRU to set
	 */
	public void setyRU(RenderingUnit yRU) {
		this.yRU = yRU;
	}

	/**
	 * @return the xRUList
	 */
	public List<RenderingUnit> getxRUList() {
		return xRUList;
	}

	/**
	 * @param xRUList the xRUList to set
	 */
	public void setxRUList(List<RenderingUnit> xRUList) {
		this.xRUList = xRUList;
	}

	/**
	 * @return the zRU
	 */
	public RenderingUnit getzRU() {
		return zRU;
	}

	/**
	 * @param zRU the zRU to set
	 */
	public void setzRU(RenderingUnit zRU) {
		this.zRU = zRU;
	}

	/**
	 * @return the rowNumber
	 */
	public int getRowNumber() {
		return rowNumber;
	}

	/**
	 * @param rowNumber the rowNumber to set
	 */
	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	/**
	 * @return the dg
	 */
	public Datagrid getDg() {
		return dg;
	}

	/**
	 * @param dg the dg to set
	 */
	public void setDg(Datagrid dg) {
		this.dg = dg;
	}

	/**
	 * @return the _factIdInFootnoteLocators
	 */
	public Set<String> get_factIdInFootnoteLocators() {
		return _factIdInFootnoteLocators;
	}

	/**
	 * @param _factIdInFootnoteLocators the _factIdInFootnoteLocators to set
	 */
	public void set_factIdInFootnoteLocators(Set<String> _factIdInFootnoteLocators) {
		this._factIdInFootnoteLocators = _factIdInFootnoteLocators;
	}

	/**
	 * @return the whelper
	 */
	public WHelper getWhelper() {
		return whelper;
	}

	/**
	 * @param whelper the whelper to set
	 */
	public void setWhelper(WHelper whelper) {
		this.whelper = whelper;
	}

	/**
	 * @return the parameterBindables
	 */
	public List<Bindable<DataSet>> getParameterBindables() {
		return parameterBindables;
	}

	/**
	 * @param parameterBindables the parameterBindables to set
	 */
	public void setParameterBindables(List<Bindable<DataSet>> parameterBindables) {
		this.parameterBindables = parameterBindables;
	}
	
}
