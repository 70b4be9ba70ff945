/*
 * Hosts the Home and Advanced tabs and runs validation when the Home tab's validate button is
 * clicked. Each click reads every widget's state from both tabs, copies the radio choices into the
 * boolean fields read by the type helpers, and checks the inputs. If all checks pass, the choices
 * are packed into a SwingGui object and the XBRL or IXBRL validator is called. The returned error
 * sheets are written to a workbook under the user's home directory, and a button that opens it is
 * shown.
 */
package com.valrotra.bushchat.jsw.components.specs;

import com.valrotra.bushchat.jsw.validator.ValidatorImpl;
import com.valrotra.bushchat.jsw.validator.ValidatorInterface;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;
import com.valrotra.verify.utils.Specification;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Homepage extends JTabbedPane
{
	private static final Logger logger = LogManager.getLogger(Homepage.class);
	
	private Home home=new Home();
	private Advancedhome advHome=new Advancedhome();
	
	/**
	 * These are snapshots of the radio buttons, refreshed at the start of every click; getFLPType,
	 * getTLPType, getTableRendererType and runValidationRule read them instead of the widgets.
	 */
	boolean isInstance;
	boolean isIXBRL;
	boolean flpWhitelist;
	boolean flpBlacklist;
	boolean flpNone;
	boolean tlpWhitelist;
	boolean tlpBlacklist;
	boolean tlpNone;
	boolean generateTableLayout;
	boolean htmlWithAspect;
	boolean html;
	boolean xml;
	boolean json;
	/**
	 * These three strings are what SwingGui receives as the label policy type.
	 */
	public static String NONE ="None";
	public String WHITELIST ="Whitelist";
	public String BLACKLIST ="Blacklist";

	
	

	public Homepage()
	{
		
		setBounds(0, 0, 500, 800);
		
		// The validate button belongs to the Home tab, so its listener is attached here, where
		// both tabs' state is reachable.
		home.validatebtn.b.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				validateButtonAction();
				
			}
		});
		
		this.add( "Home",home);
		this.add( "Advanced",advHome);

	}
	
	/**
	 * Every check runs even after an earlier one fails, and each failure writes to the same error
	 * label. Only the last failing check's message stays visible, and allOk records whether any
	 * check failed.
	 */
	private void validateButtonAction() {
		
		// Removes the output button left by any earlier run.
		home.validatebtn.validationOutputPanel.removeAll();
		Set<Specification> specSet= home.spec1.getSelectedSpecification();
		isInstance = home.selectfile.jRadioButton1.isSelected();
		isIXBRL = home.selectfile.jRadioButton2.isSelected();
		
		File fileToValidate =home.uploadfile.inputFile;
		
		boolean allOk= true;
		
		flpWhitelist = advHome.formulaFile.r1.isSelected();
		flpBlacklist = advHome.formulaFile.r2.isSelected();
		flpNone = advHome.formulaFile.r3.isSelected();
		tlpWhitelist = advHome.tableFile.r1.isSelected();
		tlpBlacklist = advHome.tableFile.r2.isSelected();
		tlpNone = advHome.tableFile.r3.isSelected();
		boolean preloadTaxonomy= home.optionpane.chkbox.isSelected();
		boolean disableSchemaValidation=home.optionpane.chkbox1.isSelected();
		generateTableLayout =home.optionpane.chkbox2.isSelected();
		htmlWithAspect=home.optionpane.r1.isSelected();
		html=home.optionpane.r2.isSelected();
		xml= home.optionpane.r3.isSelected();
		json=home.optionpane.r4.isSelected();
		boolean disableRenderingNormalisation=home.optionpane.chkbox3.isSelected();

		FileType fileType = null;
		
		String filePath =null;
		File labelFile = advHome.labelFile.labelFile;
		File templateFile = advHome.templateFile.templateFile;
		File flpFile = advHome.formulaFile.flpFile;
		File tlpFile = advHome.tableFile.tlpFile;
		File paramFile = advHome.sourceFile.parameterSourceFile;
		File scaleFile = advHome.tableRenderFile.scaleFile;
		String uriMapText = advHome.uriMap.uritext.getText();
		String uriMapValue=null;
		// The combo box was built from a non-empty array, so its first entry starts selected and
		// getSelectedItem is not null here.
		String selectedJSONType = home.optionpane.cb.getSelectedItem().toString();
		
		// IXBRL is tested first, so it wins if both file type buttons report selected.
		if (isIXBRL) {
			
			fileType = FileType.IXBRL;
			
		}else if (isInstance) {
			
			fileType = FileType.INSTANCE;
		}
		else {
			
			home.validatebtn.beforeValidationErrorLabel.setText("Select File Type to Validate!");
			home.validatebtn.beforeValidationErrorLabel.setForeground(Color.red);
			allOk = false;
		}
		
		if (fileToValidate == null) {
			
			showMissingInstanceFileMessage();
			allOk = false;
		} 
		
		
		// A label file is accepted only together with a template file; a template file on its own
		// passes.
		if(labelFile!=null && templateFile==null) {
			
			allOk=false;
			logger.info("Selected label file without template file!!");
			home.validatebtn.beforeValidationErrorLabel.setText("No template file uploaded for selected label file!!");
			home.validatebtn.beforeValidationErrorLabel.setForeground(Color.red);
		}
	
		
		// filePath is filled only when a specification is chosen. When none is chosen, allOk is
		// already false, so the path is never used.
		if(specSet.size()==0)
		{
			
			showMissingSpecificationMessage();
			allOk=false;
			
		}else {
			
			if(fileToValidate != null) {
				
				filePath = fileToValidate.getAbsolutePath();
			}
		}
		System.out.println(specSet);
		// Under the none policy, or with no policy selected, a formula file chosen earlier is
		// dropped so it is not passed on.
		if (flpWhitelist || flpBlacklist){
	
			if (flpFile == null) {
				
				if(logger.isDebugEnabled()) {
					
					logger.debug("Select source file for formula label policy");
				}
				home.validatebtn.beforeValidationErrorLabel.setText("Select source file for formula label policy");
				home.validatebtn.beforeValidationErrorLabel.setForeground(Color.red);
			
				allOk= false;
			}
		}else {
			
			flpFile = null;
		}
		
		if (tlpWhitelist || tlpBlacklist){
			
			if (tlpFile == null) {
				
				if(logger.isDebugEnabled()) {
					
					logger.debug("Select source file for table label policy");
				}
				home.validatebtn.beforeValidationErrorLabel.setText("Select source file for table label policy");
				home.validatebtn.beforeValidationErrorLabel.setForeground(Color.red);
			
				allOk= false;
			}
		}else {
			
			tlpFile = null;
		}
	
		// An empty field is allowed and leaves uriMapValue null. Otherwise the text must convert
		// to a URI naming an existing absolute directory.
		if(!uriMapText.equals("")) {
			
			try {
				
				URI uriMap= URLHandler.uriHandler(uriMapText);
				File f = new File(uriMap);
				
				if (f.isAbsolute() && f.isDirectory() && f.exists()) {
					
					uriMapValue=uriMap.toString();
					
				}else {
					
					home.validatebtn.beforeValidationErrorLabel.setText("URI Mapping location is invalid: "+uriMapText);
					home.validatebtn.beforeValidationErrorLabel.setForeground(Color.red);
					allOk=false;
				}
						
			} catch (URISyntaxException urie) {
				
				home.validatebtn.beforeValidationErrorLabel.setText("URI Mapping location is invalid: "+uriMapText);
				home.validatebtn.beforeValidationErrorLabel.setForeground(Color.red);
				allOk=false;
				urie.printStackTrace();
			}
			
		}
		
		// Files are passed on as path strings, with null for any that were not chosen.
		if(allOk) {
			ArrayList<String> specs = new ArrayList<String>();
			for(Specification spec : specSet) {
				specs.add(spec.getValue());
			}
			
			String flpFileLocation = flpFile ==null? null :flpFile.toString();
			String tlpFileLocation = tlpFile ==null? null :tlpFile.toString();
			String paramFileLocation = paramFile ==null? null :paramFile.toString();
			String scaleFileLocation = scaleFile ==null? null :scaleFile.toString();
			String templateFileLocation = templateFile ==null? null :templateFile.toString();
			String labelFileLocation = labelFile ==null? null :labelFile.toString();
			
			// The error label is cleared only here, so a failed click's message stays until a
			// click passes all checks.
			home.validatebtn.beforeValidationErrorLabel.setText("");
			
			SwingGui swingGuiProperty=new SwingGui();
			swingGuiProperty.setSpecifications(specs);
			swingGuiProperty.setFileType(fileType);
			swingGuiProperty.setInstanceFilePath(filePath);
			swingGuiProperty.setFlpType(getFLPType());
			swingGuiProperty.setFlpFilePath(flpFileLocation);
			swingGuiProperty.setTlpType(getTLPType());
			swingGuiProperty.setTlpFilePath(tlpFileLocation);
			swingGuiProperty.setPreloadTaxonomy(preloadTaxonomy);
			swingGuiProperty.setDisableSchemaValidation(disableSchemaValidation);
			swingGuiProperty.setGenerateTableLayout(generateTableLayout);
			swingGuiProperty.setSelectedJSONType(selectedJSONType);
			swingGuiProperty.setTableRendererType(getTableRendererType());
			swingGuiProperty.setParameterFilePath(paramFileLocation);
			swingGuiProperty.setScaleFilePath(scaleFileLocation);
			swingGuiProperty.setTemplateFilePath(templateFileLocation);
			swingGuiProperty.setLabelFilePath(labelFileLocation);
			swingGuiProperty.setUriMapPath(uriMapValue==null? null : uriMapValue);
			swingGuiProperty.setDisableRenderingNormalisation(disableRenderingNormalisation);
			
			runValidationRule(swingGuiProperty);
		}
		
		
	}

	private void showMissingSpecificationMessage() {
		
		home.validatebtn.beforeValidationErrorLabel.setText("Select Specification");
		home.validatebtn.beforeValidationErrorLabel.setForeground(Color.red);
		
	}
	
	private void showMissingInstanceFileMessage() {
		
		home.validatebtn.beforeValidationErrorLabel.setText("Select Instance File for Validation");
		home.validatebtn.beforeValidationErrorLabel.setForeground(Color.red);
		
	}

	/**
	 * Returns null when none of the three formula policy buttons is selected.
	 */
	private String getFLPType() {
	
		if (this.flpNone) {
			return NONE;
		}
		else if (flpWhitelist){
			return WHITELIST;
		}
		else if (flpBlacklist){
			return BLACKLIST;
		}
		return null;
	}

	private String getTLPType() {
		if (this.tlpNone) {
			return NONE;
		}
		else if (tlpWhitelist){
			return WHITELIST;
		}
		else if (tlpBlacklist){
			return BLACKLIST;
		}
		return null;
	}
	
	/**
	 * Returns null when table layout generation is off. When it is on but no format button is
	 * selected, HTML is the default.
	 */
	private RendererFactory.TableRendererType getTableRendererType() {
		
		if (generateTableLayout) {
			
			if(htmlWithAspect) {
				
				return RendererFactory.TableRendererType.HTML_WITH_ASPECT;
			}
			else if(html) {
				
				return RendererFactory.TableRendererType.HTML;
				
			}else if(xml) {
				
				return RendererFactory.TableRendererType.XML;
				
			}else if(json) {
				
				return RendererFactory.TableRendererType.JSON;
				
			}
			
			return RendererFactory.TableRendererType.HTML;
		}
		
		return null;
	}
	
	/**
	 * Runs synchronously inside the click handler, so the window does not respond until validation
	 * and the workbook write finish. Any exception, including the workbook IOException, is logged
	 * and shown in an error dialog rather than leaving the listener.
	 */
	private void runValidationRule(SwingGui property) 
	{
		try 
		{
			long st = System.currentTimeMillis();
			ValidatorInterface validatorService = new ValidatorImpl();
			
			ArrayList<ValidatorInterface.FileSheet> errors = null;
			
			if(isIXBRL) {
				
				// Appends "IXBRL" to the specification list the property returns before calling
				// the IXBRL validator.
				property.getSpecifications().add("IXBRL");
				errors = validatorService.validateIXBRL(property);
			} else
			{
				errors = validatorService.validateXBRL(property);
			}
			
			File mainErrorFile = generateWorkBookForErrors(errors,getWorkBookFileName(property.getInstanceFilePath()),property.getDelimiter());
			displayLink(mainErrorFile);
			
			System.out.println("Validation completed. Total time :"+(System.currentTimeMillis()- st)+" ms");
		}
		catch (Exception e) 
		{
			String message = e.toString();
			logger.error("ERROR =============>>", e);
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	/**
	 * Builds the name from the input file's name, an underscore, and Date.toString with spaces
	 * turned into underscores and colons into hyphens. For example, a path ending in a.xml gives
	 * a.xml_ followed by a pattern like Day_Mon_dd_hh-mm-ss_zone_yyyy; colons are removed because
	 * Windows forbids them in file names.
	 */
	private String getWorkBookFileName(String filePath) {
		String fileName = "" ;
		fileName = fileName + (new File(filePath)).getName()+ "_";
		Date date = new Date(System.currentTimeMillis());
		String timeStamp = date.toString() + "";
		timeStamp = timeStamp.replaceAll(" ", "_");
		timeStamp = timeStamp.replaceAll(":", "-");
		fileName = fileName +  timeStamp ;
		return fileName;
	}
	
	/**
	 * Writes to a LIV folder in the user's home directory and creates only that one folder level
	 * when it is missing. A folder that cannot be created surfaces as an exception from the
	 * FileOutputStream.
	 */
	private File generateWorkBookForErrors(ArrayList<ValidatorInterface.FileSheet> errors, String fileName,String delimiter) throws IOException {
		PoiWorkBookXLSHelper helper  = new PoiWorkBookXLSHelper(delimiter);
		File parentDir= new File(System.getProperty("user.home") + System.getProperty("file.separator") + "LIV" + System.getProperty("file.separator"));
		
		if (! parentDir.exists()) {
			parentDir.mkdir();
		}
		File mainErrorFile=new File(parentDir, fileName+".xls");
		System.out.println(mainErrorFile.getPath());
		// Try-with-resources closes the stream even when createWorkBook throws, and the exception
		// still reaches runValidationRule.
		try (FileOutputStream fos = new FileOutputStream(mainErrorFile)) {
			helper.createWorkBook(errors, fos);
		}
		return mainErrorFile;
	}
	
	private void displayLink(File mainErrorFile) 
	{
		
		// The listener keeps the workbook file and opens it with the desktop's default application
		// for .xls files. Failures, such as a desktop that cannot open files, are shown in an
		// error dialog.
		JButton bt = new JButton("View Validation Output");
		  bt.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e){
		      Runtime.getRuntime();
		      try{
		    	Desktop.getDesktop().open(mainErrorFile);
		      }
		      catch(Exception displaye){
				  displaye.printStackTrace();
				  JOptionPane.showMessageDialog(null, displaye.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		      }
		    }
		  });
		  home.validatebtn.validationOutputPanel.add(bt);
		  // The panel is already shown: lay it out again so the new button appears.
		  home.validatebtn.validationOutputPanel.revalidate();
		}
}
