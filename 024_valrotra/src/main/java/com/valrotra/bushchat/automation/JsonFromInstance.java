/*
 * Turns two XBRL instances into OIM JSON with one Bushchat object and compares them with JSONComp.
 * createJson validates the first input and moves OIM.json from jsonParentDir/JSONOutput to <base
 * name>.json in that folder. It then repeats this for the second input before comparing the two
 * files. Each move must come before the next validate, because both are taken from the same
 * OIM.json path. getMemory only logs heap use at debug level.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.AllBeginsFromHere;
import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.util.JSONComp;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;
import com.valrotra.verify.utils.Specification;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class JsonFromInstance {

  /**
   * The logger is taken for AllBeginsFromHere, so these messages are logged under that class's
   * name.
   */
  private static Logger   LOGGER              = Logger.getLogger(AllBeginsFromHere.class);


  public void createJson(File bushOutputXMLpath,File variationResultXMLpath,String jsonParentDir) throws Exception{
    getMemory();
    long st = System.currentTimeMillis();

    Bushchat bushchat = new Bushchat();
    bushchat.setFeature(Feature.x);
    bushchat.setFeature(Feature.J);
    String[] inputFiles = {bushOutputXMLpath.getPath()};
    bushchat.setProperty(Property.input, inputFiles);

    Set<Specification> flaggedSpecification = EnumSet.noneOf(Specification.class);
    flaggedSpecification.add(Specification.OIM_JSON);

    Set<RendererFactory.TableRendererType> tableRenderType = EnumSet.noneOf(RendererFactory.TableRendererType.class);
    tableRenderType.add(RendererFactory.TableRendererType.HTML_WITH_ASPECT);

    bushchat.setProperty(Property.specification,flaggedSpecification);

    bushchat.setProperty(Property.tableRendererType,tableRenderType);
    bushchat.validate();

    // The base name is the text before the last dot, so report.v1.xml gives report.v1. A name
    // without a dot makes substring(0, -1) throw.
    String trimxml = bushOutputXMLpath.getName().substring(0, bushOutputXMLpath.getName().lastIndexOf('.'));
    File path = new File(new File(jsonParentDir).getAbsolutePath()+File.separator+"JSONOutput");
    File firstJson=new File(path+File.separator+trimxml+".json");
    // Files.move without options fails on an existing target, hence the delete first.
    Files.deleteIfExists(firstJson.toPath());
    Files.move(Paths.get(path+File.separator+"OIM.json"), firstJson.toPath());


    inputFiles[0]= variationResultXMLpath.getPath();
    bushchat.setProperty(Property.input, inputFiles);
    bushchat.validate();

    trimxml = variationResultXMLpath.getName().substring(0, variationResultXMLpath.getName().lastIndexOf('.'));
    File secondJson=new File(path+File.separator+trimxml+".json");
    Files.deleteIfExists(secondJson.toPath());
    Files.move(Paths.get(path+File.separator+"OIM.json"), secondJson.toPath());


    try {
      new JSONComp().runComparator(firstJson,secondJson);
    } catch (Exception e) {
      // Only the message survives; the original exception type and stack trace are dropped.
      throw new Exception(e.getMessage());
    }

    LOGGER.info(new StringBuilder("Completed. Total time :").append((System.currentTimeMillis() - st)).append(" ms").toString());
  }

  public static void getMemory() {
    long freeMemory = Runtime.getRuntime().freeMemory();
    long totalMemory = Runtime.getRuntime().totalMemory();
    long maxMemory = Runtime.getRuntime().maxMemory();
    long memoryUsed = totalMemory - freeMemory;
    // Integer division by 1048576 (2^20) gives whole megabytes, truncated: 1572863 bytes logs as
    // 1.
    LOGGER.debug(new StringBuilder(String.valueOf((memoryUsed / 1048576L))).append(" of ").append((maxMemory / 1048576L))
        .append(" MB used").toString());
  }
}
