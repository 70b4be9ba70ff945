/*
 * Defines a Renderer of paths that manages a list of renderers and collects each one's output
 * path.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.verify.tprocessor.renderer.Renderer;

import java.nio.file.Path;
import java.util.List;

public interface RendererContainer extends Renderer<Path>
{
	void setRenderers(List<Renderer<Path>> renderers);
	
	List<Path> getOutputs();
}
