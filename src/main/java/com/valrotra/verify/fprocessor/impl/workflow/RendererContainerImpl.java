/*
 * Composite renderer that forwards every Renderer call, unchanged and in list order, to each
 * renderer given to setRenderers. setRenderers must be called before any other method, since every
 * method iterates the list. output() of the container itself returns null; callers get the
 * individual results from getOutputs(), which holds one path per renderer in the same order. In
 * the throwing methods (render, startRendering and endRendering), an exception from one renderer
 * ends the loop. The renderers after it do not receive that call.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.verify.tprocessor.Datagrid;
import com.valrotra.verify.tprocessor.RenderingUnit;
import com.valrotra.verify.tprocessor.RenderingUnitContainer;
import com.valrotra.verify.tprocessor.renderer.Renderer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class RendererContainerImpl implements RendererContainer
{
	private List<Renderer<Path>> renderers = null;
	
	@Override
	public void setRenderers(List<Renderer<Path>> renderers)
	{
		this.renderers = renderers;
	}
	
	@Override
	public List<Path> getOutputs()
	{
		// The list is sized to the renderer count, and index i holds the output of the i-th
		// renderer.
		List<Path> paths = new ArrayList<Path>(renderers.size());
		for(Renderer<Path> rend : renderers)
		{
			paths.add(rend.output());
		}	
		return paths;
	}

	@Override
	public void setDatagrid(Datagrid grid)
	{
		for(Renderer<Path> rend : renderers)
		{
			rend.setDatagrid(grid);
		}
	}

	@Override
	public void setRenderingUnitContainerX(RenderingUnitContainer x)
	{
		for(Renderer<Path> rend : renderers)
		{
			rend.setRenderingUnitContainerX(x);
		}
	}

	@Override
	public void setRenderingUnitContainerY(RenderingUnitContainer y)
	{
		for(Renderer<Path> rend : renderers)
		{
			rend.setRenderingUnitContainerY(y);
		}
	}

	@Override
	public void setRenderingUnitContainerZ(RenderingUnitContainer z) {
		for(Renderer<Path> rend : renderers)
		{
			rend.setRenderingUnitContainerZ(z);
		}
	}

	@Override
	public Path output()
	{
		// The container has no single output of its own; use getOutputs() instead.
		return null;
	}

	@Override
	public void setRenderingUnitZ(RenderingUnit z)
	{
		for(Renderer<Path> rend : renderers)
		{
			rend.setRenderingUnitZ(z);
		}
	}

	@Override
	public void render(boolean isRenderStart, boolean hasNextZ) throws Exception
	{
		for(Renderer<Path> rend : renderers)
		{
			rend.render(isRenderStart, hasNextZ);
		}
	}

	@Override
	public void startRendering() throws Exception
	{
		for(Renderer<Path> rend : renderers)
		{
			rend.startRendering();
		}
	}

	@Override
	public void endRendering() throws Exception {
		for(Renderer<Path> rend : renderers)
		{
			rend.endRendering();
		}
	}

	@Override
	public void setTableParameters(Renderer.TableParameters tableParameters)
	{
		for(Renderer<Path> rend : renderers)
		{
			rend.setTableParameters(tableParameters);
		}
	}
}
