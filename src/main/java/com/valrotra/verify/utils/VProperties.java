/*
 * Holds static configuration read lazily from the classpath resource "/veery.properties". It also
 * holds an "err" bundle for error messages, in the locale given by specification_locale, and a
 * "LanguageCode" bundle loaded when the class initializes. The path getters throw
 * NoSuchPropertyException for a missing or empty key. They resolve a value that begins with
 * "*CLASSPATH*" as a classpath resource and hand any other value to URLHandler.uriHandler.
 * setProperties may supply the properties instead, but only before anything has read or set them.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.jCComponents.util.URLHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Deprecated
public final class VProperties  
{

   private VProperties(){
      
   }
   
   /**
    * Null until init or setProperties runs. After init it is non-null even if loading failed.
    */
   private static Properties props=null;
   
   /**
    * Created on the first getErrorMsg with the locale current then; later changes to the locale do
    * not reload it.
    */
   private static ResourceBundle eprops = null;
   
   private static ResourceBundle langprops = null;
   
   private static final Logger  LOGGER = LogManager.getLogger(VProperties.class);
   
   static {
       try {
           // A missing bundle is only logged, and langprops stays null.
           langprops=ResourceBundle.getBundle("LanguageCode");
       } catch ( MissingResourceException e ) {
           LOGGER.error(e,e);
        }

   }
   private static void init() {
       try (InputStream in = VProperties.class.getResourceAsStream("/veery.properties")) {
          // Created before the null check, so a missing resource still leaves an empty Properties.
          // getProperties then never retries init, and every getter throws
          // NoSuchPropertyException.
          props = new Properties();
          if (in == null) {
             throw new MissingResourceException("Cannot find resource : '/veery.properties'",
                   VProperties.class.getName(), "/veery.properties");
          }
          props.load(in);
        } catch ( MissingResourceException e ) { 
           LOGGER.error(e,e);
        } catch ( IOException e ) {
           LOGGER.error(e,e);
        }
   }
   
   private static Properties getProperties() {
      if ( props == null ) {
         init();
      }
      return props;
   }
   
   private static void initErrProperties() {
      if(eprops == null) {
         eprops = ResourceBundle.getBundle("err", getLocale());
      }
   }
   
   /**
    * This method create the locale based on specification_locale
    * defined in the property file.
    * @return Locale Object
    */
   public static Locale getLocale() {
      
      // English unless the property splits on "_" into one to three parts. Example: "de" gives
      // Locale("de"), "en_US" gives Locale("en","US"), and "a_b_c_d" stays English.
      Locale locale = Locale.ENGLISH;
      String []cont_lang;
      String l = getProperties().getProperty("specification_locale");
      if(l != null){
         
         cont_lang = l.split("_");
         if(cont_lang.length == 1){
            locale = new Locale(cont_lang[0]);
         } else if(cont_lang.length == 2){
            locale = new Locale(cont_lang[0],cont_lang[1]);
         } else if(cont_lang.length == 3){
            locale = new Locale(cont_lang[0],cont_lang[1],cont_lang[2]);
         }
      }
      return locale;
   }
   
   public static String getErrorMsg(String code)
   {
      initErrProperties();
      // ResourceBundle.getString throws MissingResourceException for a code the bundle lacks.
      return eprops.getString(code);
   }
   
   public static URI getRuleFilePath()throws NoSuchPropertyException, URISyntaxException
   
   {
      String file = getProperties().getProperty("rule_file");
      
      if(file == null || "".equals(file)) {
         throw new NoSuchPropertyException("Cannot find property : 'rule'");
      }    
     return getFilePath(file);
     
   }
   
   public static URI getedbodyDTD()throws NoSuchPropertyException, URISyntaxException{

      String file = getProperties().getProperty("edbody");
      if(file == null || "".equals(file)) {
         throw new NoSuchPropertyException("Cannot find DTD : 'ussec'");
      }
      return getFilePath(file);
   }
   
   
   public static URI getEfmStandard()throws NoSuchPropertyException, URISyntaxException{
      
      String file = getProperties().getProperty("efmstandard");
      if(file == null || "".equals(file)) {
         throw new NoSuchPropertyException("Cannot find property : 'ussec'");
      }
      return getFilePath(file);
   }
   
   public static URI getUnitRegistry()throws NoSuchPropertyException, URISyntaxException{
      
      String file = getProperties().getProperty("unitregistry");
      if(file == null || "".equals(file)) {
         throw new NoSuchPropertyException("Cannot find property : 'ussec'");
      }
      return getFilePath(file);
   }
   
   public static String getStandardSchemaFile()throws NoSuchPropertyException, URISyntaxException
   {
      String file = getProperties().getProperty("standard_schema");
      if(file == null || "".equals(file)) {
         throw new NoSuchPropertyException("Cannot find property : 'standard_schema'");
      }    
      return file.startsWith("*CLASSPATH*")
            ? VProperties.class.getResource(file.substring("*CLASSPATH*".length())).getPath()
            : getFilePath(file).getPath();
   }

   public static String getStandardLinkbaseFile()throws NoSuchPropertyException, URISyntaxException
   {
      String file = getProperties().getProperty("standard_linkbase");
      if(file == null || "".equals(file)) {
         throw new NoSuchPropertyException("Cannot find property : 'standard_linkbase'");
      }    
      return file.startsWith("*CLASSPATH*")
            ? VProperties.class.getResource(file.substring("*CLASSPATH*".length())).getPath()
            : getFilePath(file).getPath();
   }

   public static String getErrorHamperRepo()throws NoSuchPropertyException
   {
      String repo = getProperties().getProperty("error_hamper_repository");
      if(repo == null || "".equals(repo)) {
         throw new NoSuchPropertyException("Cannot find property : 'error_hamper_repository'");
      }    
      return repo;
   }
   
   
   private static URI getFilePath(String path)throws URISyntaxException
   {
     // The prefix counts only at position 0; a value with it elsewhere goes to URLHandler
     // unchanged.
     int  index = path.indexOf("*CLASSPATH*");
     URI uri = null;
     if(index == 0)
     {
        uri = VProperties.class.getResource(path.substring("*CLASSPATH*".length())).toURI();
     }else
     {
        uri= URLHandler.uriHandler(path);
     }
     return uri;
   }
   
   public static boolean hasLangaugeCode(String code)
   {
      // The code is lower-cased before lookup, so callers may pass any case.
      return langprops.containsKey(code.toLowerCase());
   }
   
   
   /**
    * This method returns the s-equal threashold value
    * @return short s-equal threshold value
    * @throws NoSuchPropertyException
    */
   
   public static short getSEqualThreshold()throws NoSuchPropertyException
   {
      String threshold = getProperties().getProperty("sequal_threshold");
      if(threshold == null || "".equals(threshold)) {
         throw new NoSuchPropertyException("Cannot find property : 'error_hamper_repository'");
      }    
      // Short.valueOf throws NumberFormatException for non-numeric text or values outside
      // -32768..32767.
      return Short.valueOf(threshold);
   }
   
   public static int getThreadPoolSize()throws NoSuchPropertyException
   {
      String threadPool = getProperties().getProperty("thread_pool");
      if(threadPool == null || "".equals(threadPool)) {
         throw new NoSuchPropertyException("Cannot find property : 'error_hamper_repository'");
      }    
      // Integer.parseInt throws NumberFormatException for non-numeric text.
      return Integer.parseInt(threadPool);
   }
   
   
   /**
    * Must run before the first property read, because that read loads the file and sets props. A
    * second call, or a call after loading, throws.
    */
   public static void setProperties(Properties properties){
       if(props == null){
           props = properties;
       }else{
           throw new UnsupportedOperationException("Property already initialized....");
       }
   }
  }
