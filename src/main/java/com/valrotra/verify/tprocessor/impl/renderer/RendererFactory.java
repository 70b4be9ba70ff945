/*
 * Picks the renderer class for an output type and gives it a file inside a fresh per-call
 * directory under the policy's table output path. It appends .xml, .html for both HTML kinds, or
 * .json to fileName.
 */
package com.valrotra.verify.tprocessor.impl.renderer;

import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.renderer.Renderer;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class RendererFactory {
	
	public static enum TableRendererType {
		HTML_WITH_ASPECT,HTML,XML, JSON
	};
	
	/**
	 * Each call makes a new directory named by System.nanoTime() under tableOutput, so equal file
	 * names do not collide. The configured output path and tableOutput are made when missing.
	 */
	public static Renderer<Path> getInstance (TableRendererType tRenderer, String fileName, TableWorkflowReader twfReader) throws Exception {
		
		VeeryPolicy vpolicy = VeeryPolicy.get();
		if(Files.notExists(Paths.get(vpolicy.getTableOutputPath()+"/tableOutput/"))) {				
			Files.createDirectories(Paths.get(vpolicy.getTableOutputPath()+"/tableOutput/"));
		}
		// createDirectory throws if the path already exists rather than reusing it, so two calls
		// never share a directory.
		Path dr = Files.createDirectory(Paths.get(vpolicy.getTableOutputPath()+"/tableOutput/"+System.nanoTime()));

		// Constructing a renderer already creates the empty output file inside dr.
		if(tRenderer == TableRendererType.XML) {
			Path file = dr.resolve(fileName+".xml");
			return new TableLayoutModel(file, twfReader);
		} else if (tRenderer == TableRendererType.HTML_WITH_ASPECT) {
			Path file = dr.resolve(fileName+".html");
			return new TableHTMLWithAspectRenderer(file,twfReader);
		} else if (tRenderer == TableRendererType.HTML) {
			Path file = dr.resolve(fileName+".html");
			return new TableHTMLRenderer(file,twfReader);
		} else if (tRenderer == TableRendererType.JSON) {
			Path file = dr.resolve(fileName+".json");
			return new TableJSONRenderer(file,twfReader);
		} 
		
		// Every enum constant has a branch above, so only a null type reaches this line, after the
		// directory has already been made.
		throw new Exception("Renderer not found. Invalid call.");
		
	}
}
