/*
 * Checks that an instance's top-level components come in the order schemaRef, linkbaseRef,
 * roleRef, arcroleRef, context, unit, fact, footnote. Each component is identified by its
 * toString() and compared with the kinds that must not come before it. A footnote is instead
 * compared with the kinds that must not come after it. The first violation stops the scan. One
 * error with no message arguments is then lodged at the position of the first component.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.processor.impl.InstanceComponentOrderProcessor.ComponentOrder;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.InstanceComponentOrderWorker;

import java.util.List;

/**
 * This class implements the methods for Instance component order workers.
 *
 */
public class InstanceComponentOrderWorkerImpl implements
		InstanceComponentOrderWorker {

	@Override
	public void chkFI123Actionable(List<ComponentOrder> componentOrderList, Rule[] rule, ScoreBook scorebook, ErrorHamper hamper) {
		// True means the order is valid, and false means an error is reported.
		boolean validOrder = true;
		// Every branch either increments i or breaks, so the loop always ends.
		for(int i=0;i<componentOrderList.size();) {
			// A schemaRef is valid only at index 0. For example, [linkbaseRef, schemaRef] fails at
			// i = 1.
			if(componentOrderList.get(i).toString().equals("schemaRef")) {
				if(i==0) {
					// This moves on to the next component.
					i++;
					continue;
				} else { 
					validOrder = false; break;
				}
			} else if(componentOrderList.get(i).toString().equals("linkbaseRef")) {
				List<ComponentOrder> subComponentOrderList = null;
				// At index 0 nothing comes before, so the list stays null and the component
				// passes.
				if(i!=0) {
					// subList(0, i) takes every component before the current one.
					subComponentOrderList = componentOrderList.subList(0, i);
				}
				if(subComponentOrderList == null) {
					i++;
					continue;
				}
				
				// The test matches substrings of the list's text. So "roleRef" also matches a
				// preceding arcroleRef, and the linkbaseRef fails in either case.
				if(!(subComponentOrderList.toString().contains("roleRef") || subComponentOrderList.toString().contains("arcroleRef") || subComponentOrderList.toString().contains("context") || subComponentOrderList.toString().contains("unit") || subComponentOrderList.toString().contains("fact") || subComponentOrderList.toString().contains("footnote"))) {
					i++;
					continue;
				} else { 
					validOrder = false; break;
				}
			} else if(componentOrderList.get(i).toString().equals("roleRef")) {
				List<ComponentOrder> subComponentOrderList = null;
				if(i!=0) {
					subComponentOrderList = componentOrderList.subList(0, i);
				}
				if(subComponentOrderList == null) {
					i++;
					continue;
				}
				
				if(!(subComponentOrderList.toString().contains("arcroleRef") || subComponentOrderList.toString().contains("context") || subComponentOrderList.toString().contains("unit") || subComponentOrderList.toString().contains("fact") || subComponentOrderList.toString().contains("footnote"))) {
					i++;
					continue;
				} else { 
					validOrder = false; break;
				}
			} else if(componentOrderList.get(i).toString().equals("arcroleRef")) {
				List<ComponentOrder> subComponentOrderList = null;
				if(i!=0) {
					subComponentOrderList = componentOrderList.subList(0, i);
				}
				if(subComponentOrderList == null) {
					i++;
					continue;
				}
				
				if(!(subComponentOrderList.toString().contains("context") || subComponentOrderList.toString().contains("unit") || subComponentOrderList.toString().contains("fact") || subComponentOrderList.toString().contains("footnote"))) {
					i++;
					continue;
				} else { 
					validOrder = false; break;
				}
			} else if(componentOrderList.get(i).toString().equals("context")) {
				List<ComponentOrder> subComponentOrderList = null;
				if(i!=0) {
					subComponentOrderList = componentOrderList.subList(0, i);
				}
				if(subComponentOrderList == null) {
					i++;
					continue;
				}
				
				// Example: for [schemaRef, unit, context] at i = 2, the earlier components print
				// as [schemaRef, unit]. That text contains "unit", so the order is invalid.
				if(!(subComponentOrderList.toString().contains("unit") || subComponentOrderList.toString().contains("fact") || subComponentOrderList.toString().contains("footnote"))) {
					i++;
					continue;
				} else { 
					validOrder = false; break;
				}
			} else if(componentOrderList.get(i).toString().equals("unit")) {
				List<ComponentOrder> subComponentOrderList = null;
				if(i!=0) {
					subComponentOrderList = componentOrderList.subList(0, i);
				}
				if(subComponentOrderList == null) {
					i++;
					continue;
				}
				
				if(!(subComponentOrderList.toString().contains("fact") || subComponentOrderList.toString().contains("footnote"))) {
					i++;
					continue;
				} else { 
					validOrder = false; break;
				}
			} else if(componentOrderList.get(i).toString().equals("fact")) {
				List<ComponentOrder> subComponentOrderList = null;
				if(i!=0) {
					subComponentOrderList = componentOrderList.subList(0, i);
				}
				if(subComponentOrderList == null) {
					i++;
					continue;
				}
				
				if(!subComponentOrderList.toString().contains("footnote")) {
					i++;
					continue;
				} else { 
					validOrder = false; break;
				}
					
			} else if(componentOrderList.get(i).toString().equals("footnote")) {
				List<ComponentOrder> subComponentOrderList = null;
				if(i!=0) {
					// For a footnote the check looks ahead, from i up to and including the
					// last element, instead of behind.
					subComponentOrderList = componentOrderList.subList(i, componentOrderList.size());
				}
				if(subComponentOrderList == null) {
					i++;
					continue;
				}

				// The sublist starts at the footnote itself, so any later component of another
				// listed kind fails the order. For example, [schemaRef, fact, footnote, context]
				// fails at i = 2 because of context.
				if(!(subComponentOrderList.toString().contains("roleRef") || subComponentOrderList.toString().contains("arcroleRef") || subComponentOrderList.toString().contains("context") || subComponentOrderList.toString().contains("unit") || subComponentOrderList.toString().contains("fact") || subComponentOrderList.toString().contains("schemaRef"))) {
					i++;
					continue;
				}else { 
					validOrder = false; break;
				}
			} else {
				i++;
			}
		}
		
		if(!validOrder) {
			// The error points at the first component, not at the one out of order. For an empty
			// list validOrder stays true, so get(0) is never reached.
			ComponentOrder co = componentOrderList.get(0);
			hamper.lodgeError(rule[0],new String[]{}, co.getEntity().getLineNumber(), co.getEntity().getColNumber(), scorebook.getSystemId(co.getEntity()));
		}
	}
}
