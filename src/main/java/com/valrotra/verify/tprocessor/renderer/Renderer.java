package com.valrotra.verify.tprocessor.renderer;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.tprocessor.Datagrid;
import com.valrotra.verify.tprocessor.RenderingUnit;
import com.valrotra.verify.tprocessor.RenderingUnitContainer;

/**
 * The Interface Renderer.
 *
 * @param <X> the generic type
 */
public interface Renderer<X>
{
   /** The Constant TEXT_BLOCK_ITEM_TYPE. */
   public static final QName TEXT_BLOCK_ITEM_TYPE = new QNameImpl("http://www.xbrl.org/dtr/type/non-numeric",
      "textBlockItemType",
      null);

   /**
    * Sets the Datagrid.
    *
    * @param datagrid the new datagrid
    */
   void setDatagrid(Datagrid datagrid);

   /**
    * Sets the RenderingUnitContainer X.
    *
    * @param renderingUnitContainerX the new rendering unit container x
    */
   void setRenderingUnitContainerX(RenderingUnitContainer renderingUnitContainerX);

   /**
    * Sets the RenderingUnitContainer Y.
    *
    * @param renderingUnitContainerY the new rendering unit container y
    */
   void setRenderingUnitContainerY(RenderingUnitContainer renderingUnitContainerY);

   /**
    * Sets the RenderingUnitContainer Z.
    *
    * @param renderingUnitContainerZ the new rendering unit container z
    */
   void setRenderingUnitContainerZ(RenderingUnitContainer renderingUnitContainerZ);

   /**
    * Output.
    *
    * @return the x
    */
   X output();

   /**
    * Render.
    *
    * @param isXLoop the is x loop
    * @param isYLoop the is y loop
    * @throws Exception the exception
    */
   void render(boolean isXLoop,
               boolean isYLoop)
      throws Exception;

   /**
    * Start rendering.
    *
    * @throws Exception the exception
    */
   void startRendering()
      throws Exception;

   /**
    * End rendering.
    *
    * @throws Exception the exception
    */
   void endRendering()
      throws Exception;

   /**
    * Sets the TableParameters.
    *
    * @param parameters the new parameters
    */
   void setTableParameters(TableParameters parameters);

   /**
    * Sets the RenderingUnit Z.
    *
    * @param renderingUnitZ the new rendering unit z
    */
   void setRenderingUnitZ(RenderingUnit renderingUnitZ);

   /**
    * The Interface TableParameters.
    */
   public interface TableParameters
   {
      /**
       * Gets the Size.
       *
       * @return the size
       */
      int getSize();

      /**
       * Gets the Name.
       *
       * @param idx the idx
       * @return the name
       */
      QName getName(int idx);

      /**
       * Gets the Value.
       *
       * @param idx the idx
       * @return the value
       */
      String getValue(int idx);
   }

}
