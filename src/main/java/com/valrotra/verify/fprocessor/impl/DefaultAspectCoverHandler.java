/*
 * Accumulates which aspects are covered and which are uncovered as aspect cover filter processors
 * are handed to it one at a time, and collects the dimensions they name. Each call checks the new
 * filter against everything recorded by earlier calls, so an aspect covered by one filter and
 * uncovered by another raises AspectCoverInconsitencyExeption, whichever comes first. The getters
 * return the live collections, which keep growing with each call.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.verify.fprocessor.AspectCoverHandler;
import com.valrotra.verify.fprocessor.filter.AspectCoverFilterProcessor;
import com.valrotra.verify.utils.AspectCoverInconsitencyExeption;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultAspectCoverHandler implements AspectCoverHandler {
	private List<QNameModel> _dimQM;
	private List<QNameModel> _exDimQM;
	private Set<Aspect> _cAsp;
	private Set<Aspect> _uAsp;

	private final List<AspectCoverFilterProcessor<AspectCoverFilter>> _lst;
	private List<AspectCoverFilter> _errlst;
	private final AspectModelEnum aspectModel; 


	public DefaultAspectCoverHandler(AspectModelEnum aspectModel) {
		this._lst = new ArrayList<AspectCoverFilterProcessor<AspectCoverFilter>>(2);
		this._errlst = new ArrayList<AspectCoverFilter>(1);
		this._dimQM = new ArrayList<QNameModel>(1);
		this._exDimQM = new ArrayList<QNameModel>(1);
		this._uAsp = new HashSet<Aspect>(1);
		this._cAsp = new HashSet<Aspect>(3);
		this.aspectModel =  aspectModel;
	}


	@Override
	public void handleAspectCoverFilterProcessor(
			AspectCoverFilterProcessor<AspectCoverFilter> acfp)
					throws AspectCoverInconsitencyExeption {
		_handler(acfp);
	}

	@Override
	public List<AspectCoverFilter> getInconsistentAspectCoverFilter() {
		return this._errlst;
	}

	@Override
	public Set<Aspect> getCoverAspects() {
		return _cAsp;
	}

	@Override
	public Set<Aspect> getUncoverAspects() {

		return _uAsp;
	}

	@Override
	public List<QNameModel> getDimensions() {
		return this._dimQM;
	}

	@Override
	public List<QNameModel> getExcludeDimensions() {
		return _exDimQM;
	}

	/**
	 * A covering filter adds its dimensions to the included list and its excluded dimensions to
	 * the excluded list; a non-covering filter does the reverse. A throw part-way through leaves
	 * aspects already added by this filter in place, and its dimensions are not recorded.
	 */
	private void _handler(AspectCoverFilterProcessor<AspectCoverFilter> acf) 
			throws AspectCoverInconsitencyExeption {

		Aspect aspect = null;
		
		if (acf.isCover()) {
			for(AspectCoverEnum ace : acf.getFilter().getAspect()){
				if (ace == AspectCoverEnum.ALL) {
					// ALL expands to every aspect of the configured aspect model; removeAll
					// reports true when any of them is already uncovered, which is treated as a
					// conflict.
					if(Aspect.getAspects(aspectModel).removeAll(_uAsp)) throw new AspectCoverInconsitencyExeption(acf.getFilter(), ace.getAspect());
					_cAsp.addAll(Aspect.getAspects(aspectModel));
				} else{
					 aspect = ace.getAspect();
						if(_uAsp.contains(aspect)){
							throw new AspectCoverInconsitencyExeption(acf.getFilter(), aspect);
						}
						_cAsp.add(aspect);
				}
			}
			_dimQM.addAll(acf.getFilter().getDimension());
			_exDimQM.addAll(acf.getFilter().getExcludeDimension());
		}else{
			for (AspectCoverEnum ace : acf.getFilter().getAspect()) {
				if(ace == AspectCoverEnum.ALL){
					if(Aspect.getAspects(aspectModel).removeAll(_cAsp)) throw new AspectCoverInconsitencyExeption(acf.getFilter(), ace.getAspect());
					_uAsp.addAll(Aspect.getAspects(aspectModel));
				}else{
					 aspect = ace.getAspect();	
					if(_cAsp.contains(aspect)){
						throw new AspectCoverInconsitencyExeption(acf.getFilter(), aspect);
					}
					_uAsp.add(aspect);
				}
			}
				_dimQM.addAll(acf.getFilter().getExcludeDimension());
				_exDimQM.addAll(acf.getFilter().getDimension());
			
		}
		
	}
}
