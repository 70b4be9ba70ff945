/*
 * Turns one input file into a legacy-format JSON OIM file written beside it. It sets up a Bushchat
 * run with the file as its only input and the file's folder as output, then calls validate(). It
 * then copies the JSONOutput/OIM.json found in that folder to a file named after the input with a
 * .json extension. Every property must be set before validate(), and the copy must come after it.
 */
package com.valrotra.bushchat.delta;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.oim.OIMFactory;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryProperty;
import com.valrotra.jCComponents.util.FileUtils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.Set;

public class BushchatApi {

    /**
     *
     * @param filePath
     * @return Json OIM Formatted file path for the filePath
     * @throws BushchatException
     */
    public static String getOimFilePath(String filePath) throws BushchatException {
        Bushchat bushchat = new Bushchat();
        bushchat.setFeature(Feature.x);

        String[] inputFiles = {filePath};
        bushchat.setProperty(Property.input, inputFiles);

        Set<Specification> flaggedSpecification = EnumSet.noneOf(Specification.class);
        bushchat.setProperty(Property.specification, flaggedSpecification);
        bushchat.setProperty(Property.oim, OIMFactory.OIM_TYPE.JSON_LEGACY);

        // Taking the absolute file first means a bare name such as "a.xml" still yields its
        // working-directory folder rather than a null parent.
        String parentPath = new File(filePath).getAbsoluteFile().getParent();
        bushchat.setProperty(Property.output, parentPath + "/");
        // The OIM JSON goes to JSONOutput under the report folder: keep that beside the file too.
        bushchat.getPolicy().setProperty(VeeryProperty.error_hamper_repository, parentPath);
        bushchat.validate();
        Path path = Paths.get(parentPath).resolve("JSONOutput").resolve("OIM.json");
        byte[] fileBytes = FileUtils.convertFileToBytes(path.toFile());
        String inputFileName = new File(filePath).getName();
        // Strips only the last extension: "report.v1.xml" becomes "report.v1.json", and a name
        // with no dot such as "data" becomes "data.json".
        File jsonFile = new File(parentPath + File.separator + (inputFileName.lastIndexOf(".") < 0 ? inputFileName : inputFileName.substring(0, inputFileName.lastIndexOf("."))) + ".json");
        FileUtils.convertBytesToFile(fileBytes, jsonFile);

        return jsonFile.getAbsolutePath();

    }

}
