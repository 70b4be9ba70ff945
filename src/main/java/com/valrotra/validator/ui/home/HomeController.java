/*
 * JavaFX controller for a validation home screen. It collects an input file (one XML, XBRL or XSD
 * file, or several IXBRL files), the checked specification names, a formula label policy, a URI
 * mapping folder, optional parameter and scale files, and table-rendering options. initialize
 * builds the message bundle, the specification checkboxes, the toggle groups and the button
 * handlers, and those handlers store chosen files in fields that validate reads later. validate
 * checks the inputs, marks problems in red, packs the options into a GUIProperty and hands it to
 * runValidationRule. runValidationRule calls ValidatorImpl, writes the returned sheets to an .xls
 * file under the user's home folder and shows a button that opens it.
 */
package com.valrotra.validator.ui.home;

import com.valrotra.bushchat.policy.BushchatPolicy;
import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.validator.ui.utility.FXOptionPane;
import com.valrotra.bushchat.jsw.components.specs.PoiWorkBookXLSHelper;
import com.valrotra.bushchat.jsw.components.specs.FileType;
import com.valrotra.validator.validatorapi.GUIProperty;
import com.valrotra.bushchat.jsw.validator.ValidatorImpl;
import com.valrotra.bushchat.jsw.validator.ValidatorInterface;
import com.valrotra.verify.tprocessor.impl.renderer.RendererFactory;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;

import org.apache.log4j.Logger;

public class HomeController implements Initializable {

	private static final Logger logger = Logger
			.getLogger(HomeController.class);

	 //holds last instance folder location.
	private File prevInstanceFolder = null;


	@FXML
	private Button clear_cache;
	@FXML
	private RadioButton instance;
	@FXML
	private RadioButton ixbrl;
	@FXML
	private Label selectInstanceLabel;
	@FXML
	private Button selectXBRLFile;

	@FXML
	private Label selectType;

    @FXML
    private Label selectSpec;


	@FXML
	private Label fileStatus;

	@FXML
	private ScrollPane linksPane;

	@FXML
	private VBox specs;

	@FXML
	private VBox specs2;

	@FXML
	private Button validate;

	/**
	 * Set by the single-file chooser and cleared by onInstanceSelect; null means no file is
	 * chosen, and validate then reports the missing file in instance mode.
	 */
	private File fileToValidate;

	//holds IXBRL files for validation.
	private List<File> ixbrlFilesForValidation = null;

	/**
	 * Loaded from the "Message" bundle in initialiseGUIForSpecificLanguage; every red or green
	 * status text comes from it, so it must be set before validate or any chooser handler runs.
	 */
	private ResourceBundle messageBundle;

	
	/** following fields are used for formula label policy*/
	@FXML
	private RadioButton flpNone;

	@FXML
	private RadioButton flpWhitelist;

	@FXML
	private RadioButton flpBlacklist;

	@FXML
	private Button flpFileButton;

	/**
	 * Reset to null by validate when neither whitelist nor blacklist is selected, so a file picked
	 * earlier is not sent with another policy.
	 */
	private File flpFile;

	@FXML
	private Label flpSourceLabel;
	
	/** following fields are used for uri mapping location */
	@FXML
	private TextArea uriMapLoc;

	@FXML
	private Label uriMapLabel;

	@FXML
	private Label beforeValidateError;

	/**
	 * Holds the last location that passed the URI map check; an empty text area skips the check
	 * and leaves this value as it was.
	 */
	private String uriMapValue = "";
	
	/** following fields are used for preloadTaxonomy*/
	@FXML
	private CheckBox preloadTaxonomy;

	@FXML
	private CheckBox disableSchemaValidation;

	@FXML
	private CheckBox generateTableLayout;

	@FXML
	private CheckBox renderingNormalisation;

	@FXML
	private Button paramFileButton;

	/**
	 * Optional; passed to GUIProperty as its path string, or as null when never chosen or when the
	 * last dialog was cancelled.
	 */
	private File paramFile;

	@FXML
	private Label paramSourceLabel;

	@FXML
	private Button renderScaleFileButton;

	private File scaleFile;

	@FXML
	private Label renderScaleSourceLabel;

	@FXML
	private RadioButton tableOutputXML;

	@FXML
	private RadioButton tableOutputHTML;

	@FXML
	private RadioButton tableOutputHTMLWithAspect;

	@FXML
	private RadioButton tableOutputJSON;

	/**
	 * Created in initialize and shared by the four output radios so that at most one is selected;
	 * getTableRendererType maps the selected one by its label text.
	 */
	private ToggleGroup tableRendererTypeToggle = null;

	/**
	 * Apart from logging, its only effect is dropping the chosen single file, so validate reports
	 * a missing file until a new one is picked.
	 */
	@FXML
	private void onInstanceSelect(ActionEvent event) {
		//If user selects Instance from UI, the previously selected file is cleared.
		fileToValidate = null;
		if (logger.isDebugEnabled()) {
			logger.debug("on Instance Select Clicked...");
		}
	}

	@FXML
	private void onTableLayoutSelect(ActionEvent event) {
		//Show or hide the table output options depending on the table layout checkbox.
		if(generateTableLayout.isSelected()) {
			Toggle selectedRendType = tableRendererTypeToggle.getSelectedToggle();
			// Defaults to HTML with aspect when nothing was picked, so a checked layout box always
			// yields a renderer type in getTableRendererType.
			if (selectedRendType == null) {
				tableOutputHTMLWithAspect.setSelected(true);
			}
			tableOutputHTMLWithAspect.setVisible(true);
			tableOutputHTML.setVisible(true);
			tableOutputXML.setVisible(true);
			tableOutputJSON.setVisible(true);
			renderingNormalisation.setVisible(true);
		} else {
			tableOutputHTMLWithAspect.setVisible(false);
			tableOutputHTML.setVisible(false);
			tableOutputXML.setVisible(false);
			tableOutputJSON.setVisible(false);
			renderingNormalisation.setVisible(false);
			// Unchecking also clears normalisation, so a hidden checkbox cannot pass a true flag
			// into GUIProperty.
			renderingNormalisation.setSelected(false);
		}
	}

	
	/**
	 * Only logs; the IXBRL mode is read from ixbrl.isSelected() when the chooser opens and when
	 * validation runs.
	 */
	@FXML
	private void onIXBRLSelect(ActionEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("on IXBRL Select Clicked...");
		}
	}

	/**
	 * Runs every check even after one fails, so all problems are shown at once; allOk gathers the
	 * results and the GUIProperty is built only when it stays true.
	 */
	private void validate() {
		ArrayList<String> specifications = new ArrayList<>();
		boolean allOk = true;
		FileType fileType = null;
		String filePath = null;
		
		boolean isInstance = instance.isSelected(), isIXBRL = ixbrl.isSelected();
		List<Node> chkboxs = specs.getChildren();

		// Names are gathered from specs first, then specs2, keeping each box's order on screen.
		addCheckBoxSelectedSpecificationToList(chkboxs, specifications);
		chkboxs = specs2.getChildren();
		addCheckBoxSelectedSpecificationToList(chkboxs, specifications);
		// A specification is required only in instance mode; in IXBRL mode an empty list passes
		// here and runValidationRule later adds "IXBRL" to it.
		if (specifications.size() == 0 && !ixbrl.isSelected()) {
			showMissingSpecificationMessage();
			allOk = false;
		} else if (fileToValidate != null) {
			filePath = fileToValidate.getAbsolutePath();
			selectSpec.setText("");
		}
		/** validation of FLP file (if any) selected */ 
		if (flpWhitelist.isSelected() || flpBlacklist.isSelected()) {
			if (flpFile == null) {
				if (logger.isDebugEnabled())
					logger.debug("Select source file for formula label policy");
				flpSourceLabel.setText(messageBundle.getString("homepage.select_flp_button"));
				flpSourceLabel.setTextFill(Color.RED);
				allOk = false;
			}
		} else {
			flpSourceLabel.setText("");
			flpFile = null;
		}
		// The location must resolve through URLHandler.uriHandler to an existing absolute
		// directory; both a failing check and a syntax error mark the label and the error line in
		// red.
		String uriMapText = uriMapLoc.getText().trim();
		if (!uriMapText.equals("")) {
			try {
				URI uriMap = URLHandler.uriHandler(uriMapText);
				File f = new File(uriMap);
				if (!f.isAbsolute() || !f.isDirectory() || !f.exists()) {
					uriMapLabel.setText(messageBundle.getString("homepage.uriMapText"));
					uriMapLabel.setTextFill(Color.RED);
					beforeValidateError.setText("URI Mapping location is invalid: " + uriMapText);
					beforeValidateError.setTextFill(Color.RED);
					allOk = false;
				} else {
					uriMapValue = uriMap.toString();
					uriMapLabel.setText("");
				}
			} catch (URISyntaxException e) {
				uriMapLabel.setText(messageBundle.getString("homepage.uriMapText"));
				uriMapLabel.setTextFill(Color.RED);
				beforeValidateError.setText("URI Mapping location is invalid: " + uriMapText);
				beforeValidateError.setTextFill(Color.RED);
				allOk = false;
				e.printStackTrace();
			}
		}
		

		// The type depends only on the IXBRL radio, so XML, XBRL and XSD picks all go out as
		// INSTANCE.
		if(isIXBRL) {
			fileType = FileType.IXBRL;
		}
		else
		{
			fileType = FileType.INSTANCE;
		}
		selectType.setText("");
		// IXBRL mode needs a non-null file list; in the other branch a missing file is an error
		// only while the instance radio is selected.
		if (isIXBRL) {
			if (ixbrlFilesForValidation == null) {
				showMissingInstanceFileMessage();
				allOk = false;
			}

		} else {
			if (fileToValidate == null) {

				if (isInstance) {
					showMissingInstanceFileMessage();
					allOk = false;
				}
			} else {
				fileStatus.setText("");
			}
		}		
		// Unchosen files become null paths, and the renderer type is null when the layout box is
		// unchecked.
		if(allOk) {
			ArrayList<String> specs = specifications;
			String flpFileLocation = flpFile==null?null:flpFile.toString();
			String paramFileLocation = paramFile==null?null:paramFile.toString();
			String scaleFileLocation = scaleFile==null?null:scaleFile.toString();
			beforeValidateError.setText("");
			GUIProperty property = new GUIProperty();
			property.setSpecifications(specs);
			property.setFileType(fileType);
			property.setInstanceFilePath(filePath);
			property.setFlpType(getFLPType());
			property.setFlpFilePath(flpFileLocation);
			property.setPreloadTaxonomy(preloadTaxonomy.isSelected());
			property.setDisableSchemaValidation(disableSchemaValidation.isSelected());
			property.setGenerateTableLayout(generateTableLayout.isSelected());
			property.setTableRendererType(getTableRendererType());
			property.setParameterFilePath(paramFileLocation);
			property.setScaleFilePath(scaleFileLocation);
			property.setUriMapPath(uriMapValue);
			property.setDisableRenderingNormalisation(renderingNormalisation.isSelected());
			runValidationRule(property);
		}
	}
	
	/**
	 * Matches the selected radio's label after trimming and lowercasing, e.g. " HTML with Aspect "
	 * becomes "html with aspect" and gives HTML_WITH_ASPECT, so renaming a radio in the FXML
	 * changes the mapping. An unchecked layout box, no selection or an unknown label gives null.
	 */
	private RendererFactory.TableRendererType getTableRendererType() {
		if(generateTableLayout.isSelected()) {
			Toggle rendererTypeToggle = tableRendererTypeToggle.getSelectedToggle();
			if(rendererTypeToggle!=null) {
				RadioButton rendTypeRadio = (RadioButton) rendererTypeToggle;
				if("html with aspect".equals(rendTypeRadio.getText().trim().toLowerCase())) {
					return RendererFactory.TableRendererType.HTML_WITH_ASPECT;
				} else if("html".equals(rendTypeRadio.getText().trim().toLowerCase())) {
					return RendererFactory.TableRendererType.HTML;
				} else if("xml".equals(rendTypeRadio.getText().trim().toLowerCase())) {
					return RendererFactory.TableRendererType.XML;
				} else if("json".equals(rendTypeRadio.getText().trim().toLowerCase())) {
					return RendererFactory.TableRendererType.JSON;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the radio's label text itself, so the wording in the FXML is what reaches
	 * GUIProperty; null when no policy radio is selected.
	 */
	private String getFLPType() {
		if(flpNone.isSelected())
			return flpNone.getText();
		else if(flpWhitelist.isSelected())
			return flpWhitelist.getText();
		else if(flpBlacklist.isSelected())
			return flpBlacklist.getText();
		else
			return null;
	}
	
	private boolean getPreloadTaxonomyEnabled() {
		return preloadTaxonomy.isSelected();
	}
	
	private void showMissingFileTypeMessage() {
		selectType.setText(messageBundle.getString("homepage.select_file_type"));
		selectType.setTextFill(Color.RED);

	}

    /**
     * Shows the localized prompt in red beside the specification lists; validate clears it once a
     * file path is taken.
     */
    private void showMissingSpecificationMessage() {
        selectSpec.setText(messageBundle.getString("homepage.select_specification"));
        selectSpec.setTextFill(Color.RED);
    }
	
	/**
	 * Shares fileStatus with the chooser, which later replaces this text with the chosen file
	 * names in green.
	 */
	private void showMissingInstanceFileMessage() {
		fileStatus.setText(messageBundle.getString("homepage.select_instance_file"));
		fileStatus.setTextFill(Color.RED);
	}
	
	/**
	 * Runs synchronously in the thread of the validate button's handler. IXBRL mode appends
	 * "IXBRL" to the property's specification list, attaches the chosen files and calls
	 * validateIXBRL, while any other mode calls validateXBRL. Any exception, including a failed
	 * workbook write, is logged and shown in a dialog, and no link is displayed then.
	 */
	private void runValidationRule(GUIProperty property) {
		try {
			long st = System.currentTimeMillis();
			ValidatorInterface validatorService = new ValidatorImpl();
			ArrayList<ValidatorInterface.FileSheet> errors = null;
			if(ixbrl.isSelected()) {
				property.getSpecifications().add("IXBRL");
				property.setIxbrlFiles(ixbrlFilesForValidation);
				errors = validatorService.validateIXBRL(property);
			} else {
				errors = validatorService.validateXBRL(property);

			}
			// The XSD path is used for the name only when the file type is neither IXBRL nor
			// INSTANCE; the delimiter comes from the property as the validator left it.
			File mainErrorFile = generateWorkBookForErrors(errors, getWorkBookFileName(property.getFileType(),
					property.getInstanceFilePath(), property.getXsdFilePath()),
					property.getDelimiter());
			displayLink(mainErrorFile);
			System.out.println("Validation completed. Total time :"+(System.currentTimeMillis()-st)+" ms");
		} catch (Exception e) {
			String message = e.toString();
			logger.error("ERROR =============>>" + e);
			e.printStackTrace();
			FXOptionPane.showMessageDialog(null, message, "Error");

		}
	}

	/**
	 * Sets progress to 0.3, then waits on each future in turn and sets it to 1 after each
	 * finishes; a failed or interrupted task is printed and the loop goes on.
	 */
	private void showProgress(ProgressBar progress, ArrayList<Future<?>> tasks) {
		progress.setProgress(0.3);
		for (Future<?> task: tasks) {
			try {
				task.get();
				progress.setProgress(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Casts every child to CheckBox, so specs and specs2 must hold only checkboxes, as
	 * addSpecification builds them; the label text is the specification name.
	 */
	private void addCheckBoxSelectedSpecificationToList(List<Node> chkboxs, ArrayList<String> specifications) {
		for (Node box : chkboxs) {
			CheckBox chkbox = (CheckBox) box;
			if (chkbox.isSelected()) {
				specifications.add(chkbox.getText());
			}
		}
	}
	
	/**
	 * Builds type, file name and timestamp joined by underscores, e.g. the type's string form,
	 * "_report.xml_", then Date.toString with spaces turned into underscores and colons into
	 * dashes (10:15:30 becomes 10-15-30), since colons are not allowed in Windows file names. A
	 * null type gives null, and IXBRL needs at least one chosen file.
	 */
	private String getWorkBookFileName(FileType fileType, 
			String filePath, String xsdFilePath) {
		String fileName = "";
		if(fileType!=null && !fileType.equals("")) {
			fileName = fileType+"_";
			if(fileType==FileType.IXBRL) {
				fileName = fileName+ixbrlFilesForValidation.get(0).getName()+"_";
			} else if(fileType==FileType.INSTANCE) {
				fileName = fileName+new File(filePath).getName()+"_";
			} else {
				fileName = fileName+new File(xsdFilePath).getName()+"_";
			}
			Date date= new Date(System.currentTimeMillis());

			String timeStamp = date.toString()+"";
			timeStamp = timeStamp.replaceAll(" ", "_");
			timeStamp = timeStamp.replaceAll(":","-");
			fileName = fileName+timeStamp;
			return fileName;
		}
		else {
			return null;
		}
	}

	/**
	 * Creates the LIV folder under user.home with a single mkdir and writes fileName plus ".xls".
	 * Because the timestamp has second resolution, two runs on the same file within one second
	 * produce the same name, and the later run overwrites the earlier file.
	 */
	private File generateWorkBookForErrors(ArrayList<ValidatorInterface.FileSheet> errors, String fileName,
			String delimiter) throws IOException {
		PoiWorkBookXLSHelper helper = new PoiWorkBookXLSHelper(delimiter);
		File parentDir = new File(System.getProperty("user.home") + 
				System.getProperty("file.separator") + "LIV" + System.getProperty("file.separator"));
		if (!parentDir.exists()) {
			parentDir.mkdir();
		}

		File mainErrorFile = new File(parentDir, fileName + ".xls");

		// try-with-resources closes the stream even when createWorkBook throws; the IOException
		// then reaches runValidationRule's catch.
		try (FileOutputStream fos = new FileOutputStream(mainErrorFile)) {
			helper.createWorkBook(errors, fos);
		}

		return mainErrorFile;
	}

	/**
	 * Wraps the single workbook path so it goes through the same list display.
	 */
	private void displayLink(File mainErrorFile) {
		ArrayList<String> links = new ArrayList<>();
		links.add(mainErrorFile.getAbsolutePath());
		displayLinks(links);
	}

	/**
	 * Builds a fresh VBox on each call and replaces the pane's content, so only the latest run's
	 * links stay on screen.
	 */
	private void displayLinks(ArrayList<String> files) {
		VBox content = new VBox();
		for (String filePath : files) {
			Button bt = new Button(filePath);
			// The path is shown as it is: its first underscore is no mnemonic marker.
			bt.setMnemonicParsing(false);
			bt.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent arg0) {
					Runtime.getRuntime();
					try {
						// Opens the workbook with the desktop's default application; a failure is
						// only printed to the console.
						Desktop.getDesktop().open(new File(filePath));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			content.getChildren().add(bt);
		}
		linksPane.setContent(content);
		linksPane.getContent().setVisible(true);
	}

	/**
	 * Hides the current link box without removing it; the next displayLinks call replaces it and
	 * makes the new one visible.
	 */
	private void clearDisplayLinks() {
		if (linksPane.getContent() != null)
			linksPane.getContent().setVisible(false);
	}

	/**
	 * Locale comes from the language and country codes; only these three controls are relabelled
	 * here, and the rest keep their FXML text. ResourceBundle.getBundle throws
	 * MissingResourceException when no "Message" bundle exists.
	 */
	private void initialiseGUIForSpecificLanguage(String language,  String country) {
		if(logger.isDebugEnabled()) {
			logger.debug("Language Selected ::===>"+language);
		}
		Locale locale =  new Locale(language, country);
		messageBundle = ResourceBundle.getBundle("Message", locale);
		selectInstanceLabel.setText(messageBundle.getString("homepage.select_instance_label"));
		instance.setText(messageBundle.getString("homepage.select_instance_chkbox"));
		selectXBRLFile.setText(messageBundle.getString("homepage.select_schema_button"));
	}
	
	/**
	 * Reads the values, not the keys, of the "specifications" bundle; a box is added only for a
	 * name the code knows, in the code's order rather than the bundle's. The first four names go
	 * to specs and the rest to specs2, XBRL and DIMENSION start checked, and other bundle values
	 * are ignored.
	 */
	private void addSpecification() {
		ResourceBundle specBundle = ResourceBundle.getBundle("specifications");
        Enumeration<String> keys = specBundle.getKeys();
        List<String> specList = new ArrayList<>(5);
        while (keys.hasMoreElements()) {
            specList.add(specBundle.getString(keys.nextElement()));
        }

        CheckBox cb = null;
        if(specList.contains("XBRL")) {
            cb = new CheckBox("XBRL");
            cb.setSelected(true);
            specs.getChildren().add(cb);
        }
        if(specList.contains("DIMENSION")) {
            cb = new CheckBox("DIMENSION");
            cb.setSelected(true);
            specs.getChildren().add(cb);
        }
        if(specList.contains("FORMULA")) {
            cb = new CheckBox("FORMULA");
            specs.getChildren().add(cb);
        }
        if(specList.contains("TABLE")) {
            cb = new CheckBox("TABLE");
            specs.getChildren().add(cb);
        }
        if(specList.contains("USGAAP")) {
            cb = new CheckBox("USGAAP");
            specs2.getChildren().add(cb);
        }
        if(specList.contains("EXT_ENUMERATION")) {
            cb = new CheckBox("EXT_ENUMERATION");
            // Mnemonic parsing is off so the underscore shows literally; getText still returns
            // "EXT_ENUMERATION" unchanged for validation.
            cb.setMnemonicParsing(false);
            specs2.getChildren().add(cb);
        }
        if(specList.contains("FRIS")) {
            cb = new CheckBox("FRIS");
            specs2.getChildren().add(cb);
        }
        if(specList.contains("FRTA")) {
            cb = new CheckBox("FRTA");
            specs2.getChildren().add(cb);
        }
	}
	
	/**
	 * The language is set before the checkboxes are built, so messageBundle is ready before any
	 * later step can use it.
	 */
	private void initializeGUI() {
		ResourceBundle appBundle = ResourceBundle.getBundle("Application");
		initialiseGUIForSpecificLanguage(appBundle.getString("lang"), appBundle.getString("country"));
        addSpecification();
	}
	
	/**
	 * Pairs the instance and IXBRL radios so they exclude each other, hides the table options to
	 * match the unchecked layout box, and selects instance so the screen starts in single-file
	 * mode.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		initializeGUI();
		ToggleGroup group = new ToggleGroup();
		instance.setToggleGroup(group);
		ixbrl.setToggleGroup(group);

		ToggleGroup flpGroup = new ToggleGroup();
		flpNone.setToggleGroup(flpGroup);
		flpWhitelist.setToggleGroup(flpGroup);
		flpBlacklist.setToggleGroup(flpGroup);

		tableRendererTypeToggle = new ToggleGroup();
		tableOutputXML.setToggleGroup(tableRendererTypeToggle);
		tableOutputHTML.setToggleGroup(tableRendererTypeToggle);
		tableOutputHTMLWithAspect.setToggleGroup(tableRendererTypeToggle);
		tableOutputJSON.setToggleGroup(tableRendererTypeToggle);

		tableOutputXML.setVisible(false);
		tableOutputHTML.setVisible(false);
		tableOutputHTMLWithAspect.setVisible(false);
		tableOutputJSON.setVisible(false);

		renderingNormalisation.setVisible(false);

		instance.setSelected(true);

		// A cancelled dialog returns null and overwrites an earlier choice, leaving the red "not
		// selected" text; the parameter and scale buttons below follow the same pattern.
		flpFileButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent arg0) {
				FileChooser fileChooser = new FileChooser();

				//Show open file dialog
				flpFile = fileChooser.showOpenDialog(null);
				if (flpFile != null){
					if(logger.isDebugEnabled())
						logger.debug("Formula_label_policy File selected "+flpFile);
					flpSourceLabel.setText(flpFile.getName());
					flpSourceLabel.setTextFill(Color.GREEN);
				} else{
					flpSourceLabel.setText(messageBundle.getString("homepage.file_not_selected"));
					flpSourceLabel.setTextFill(Color.RED);
				}
			}
		});
		
		//Parameter file
		paramFileButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent arg) {
				FileChooser fileChooser = new FileChooser();

				//Show open file dialog
				paramFile = fileChooser.showOpenDialog(null);
				if (paramFile != null){
					if(logger.isDebugEnabled())
						logger.debug("Parameter Source File selected "+paramFile);
					paramSourceLabel.setText(paramFile.getName());
					paramSourceLabel.setTextFill(Color.GREEN);
				} else{
					paramSourceLabel.setText(messageBundle.getString("homepage.file_not_selected"));
					paramSourceLabel.setTextFill(Color.RED);
				}
			}
		});

		// scale file

		renderScaleFileButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent arg) {
				FileChooser fileChooser = new FileChooser();

				//Show open file dialog
				scaleFile = fileChooser.showOpenDialog(null);
				if (scaleFile != null){
					if(logger.isDebugEnabled())
						logger.debug("Table Render Scale Source File selected "+scaleFile);
					renderScaleSourceLabel.setText(scaleFile.getName());
					renderScaleSourceLabel.setTextFill(Color.GREEN);
				} else{
					renderScaleSourceLabel.setText(messageBundle.getString("homepage.file_not_selected"));
					renderScaleSourceLabel.setTextFill(Color.RED);
				}
			}
		});

		// The mode is decided when the button is clicked: IXBRL allows several files of any
		// extension, while instance mode allows one XML, XBRL or XSD file. A cancel in either
		// branch sets that branch's field back to null.
		selectXBRLFile.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent e) {
				FileChooser fileChooser = new FileChooser();


				if (ixbrl.isSelected()) {
					FileChooser.ExtensionFilter extFilterIXBRL = new FileChooser.ExtensionFilter(
							"IXBRL files (*.*)", "*.*");
					fileChooser.getExtensionFilters().add(extFilterIXBRL);
					if(prevInstanceFolder != null && prevInstanceFolder.isDirectory()) {
						fileChooser.setInitialDirectory(prevInstanceFolder);
					}
					ixbrlFilesForValidation = fileChooser.showOpenMultipleDialog(null);				

					if (ixbrlFilesForValidation != null) {
						String fileNames = getFilesName(ixbrlFilesForValidation);
						if(logger.isDebugEnabled()) {
							logger.debug("File selected tp parse"+fileNames);
						}
						fileStatus.setText(fileNames);
						fileStatus.setTextFill(Color.GREEN);
					} else {
						fileStatus.setText(messageBundle.getString("homepage.file_not_selected"));
						fileStatus.setTextFill(Color.RED);
					}
				}
				else {
					// The first filter added, XML, is the one the dialog shows first.
					FileChooser.ExtensionFilter extFilterXML = new FileChooser.ExtensionFilter(
							"XML files (*.xml)", "*.xml");
					fileChooser.getExtensionFilters().add(extFilterXML);
					FileChooser.ExtensionFilter extFilterXBRL = new FileChooser.ExtensionFilter(
							"XBRL files (*.xbrl)", "*.xbrl");
					fileChooser.getExtensionFilters().add(extFilterXBRL);
					FileChooser.ExtensionFilter extFilterXSD = new FileChooser.ExtensionFilter(
							"XSD files (*.xsd)", "*.xsd");
					fileChooser.getExtensionFilters().add(extFilterXSD);
					if(prevInstanceFolder != null && prevInstanceFolder.isDirectory()) {
						fileChooser.setInitialDirectory(prevInstanceFolder);
					}
					fileToValidate = fileChooser.showOpenDialog(null);				
					if (fileToValidate != null) {
						if(logger.isDebugEnabled()) {
							logger.debug("File selected tp parse"+fileToValidate.getAbsolutePath());
						}
						fileStatus.setText(fileToValidate.getName());
						fileStatus.setTextFill(Color.GREEN);
						prevInstanceFolder = fileToValidate.getParentFile();
					} else {
						fileStatus.setText(messageBundle.getString("homepage.file_not_selected"));
						fileStatus.setTextFill(Color.RED);
					}
				}

			}
		});


		// Validation runs directly in this handler, so the window waits until the workbook is
		// written.
		validate.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent e) {
				validate();
			}
		});

		// After a YES in the confirm dialog, the repository and report folders from
		// BushchatConfig.BUSHCHAT_POLICY are emptied in that order. The first failure stops the
		// sequence, so the second folder may stay untouched, and the exception message is shown in
		// an error dialog.
		clear_cache.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent arg0) {
				try{
					FXOptionPane.Response res = FXOptionPane
							.showConfirmDialog(null, "Please confirm to clear cache",
									"Confirm");
					
					if(res==FXOptionPane.Response.YES) {
						// The cache folders are the taxonomy repository and the report folder of
						// the settings every run starts from.
						BushchatPolicy policy = BushchatConfig.BUSHCHAT_POLICY;
						Path repo = Paths.get(policy.getPipitPolicy().getRepositoryLocation());
						logger.info("=====clearing repo directory======> "+repo);
						clearDirectory(repo);
						Path veery = Paths.get(policy.getVeeryPolicy().getErrorHamperRepo());
						logger.info("=====clearing veery directory======> "+veery);
						clearDirectory(veery);
						FXOptionPane.showMessageDialog(null, "Cache is cleared", "Success");
					}
				}catch(Exception exp) {
					FXOptionPane.showMessageDialog(null, exp.getMessage(), "Error");
				}
			}
		});

	}
	
	//deleting files under directory.
	private void clearDirectory(Path path) throws Exception{
		// Removes only the children and keeps the folder itself; listFiles returns null for a
		// missing or unreadable path, and the resulting exception reaches the clear-cache dialog.
		File f1 = path.toFile();
		for(File f: f1.listFiles()) {
			deleteFile(f);
		}
	}
	
	/**
	 * Deletes depth first so every directory is empty before its own delete. For a/b/c.txt, c.txt
	 * goes first, then b, then a. A failed delete throws with the path and stops the rest.
	 */
	private void deleteFile(File file) throws Exception{
		if(file.isDirectory()) {
			if(file.list().length!=0) {
				for(String temp : file.list()) {
					File fileDelete = new File(file,temp);
					deleteFile(fileDelete);
				}
				// The directory is deleted only if it is empty after its children are removed;
				// otherwise it is left in place without an error.
				if(file.list().length==0) {
					if(!file.delete()) {
						throw new RuntimeException("Unable to delete the file. "+file.getAbsolutePath());
					}
				}

			}
			else {
				if(!file.delete()) {
					throw new RuntimeException("Unable to delete the file. "+file.getAbsolutePath());
				}
			}
		}
		else {
			if(!file.delete()) {
				throw new RuntimeException("Unable to delete the file. "+file.getAbsolutePath());
			}
		}
	}

	/**
	 * Joins the names with ", ", e.g. a.htm and b.htm give "a.htm, b.htm"; an empty list gives an
	 * empty string.
	 */
	private String getFilesName(List<File> files) {
		StringBuilder sb = new StringBuilder("");
		Iterator<File> itr = files.iterator();
		while(itr.hasNext()) {
			sb.append(itr.next().getName());
			if(itr.hasNext()) sb.append(", ");
		}
		
		return sb.toString();
	}
}
