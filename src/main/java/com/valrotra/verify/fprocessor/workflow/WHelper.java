/*
 * Gathers shared services for workflows in one object: the XBRL API, score book, error hamper,
 * data connection and aspect distribution model. It also holds parameter bindables, custom
 * functions and equality definitions. Both GlobalEntityWorkflow and WorkflowReader return it.
 */
package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.api.AspectDistroModel;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.CustomFunction;

import java.util.List;
import java.util.Map;

/**
 * Mainly holds almost all the common helper classes utility functions such as
 * AspectDistros and connection objects, ScoreBooks e.t.c
 */
public interface WHelper {

    public XBRLApi getXBRLApi();

    public ScoreBook getScoreBook();

    public ErrorHamper getErrorHamper();

    public Connection getConnection();

    public List<Bindable<DataSet>> getParameterBindables();

    public List<CustomFunction> getCustomFunctions();

    /**
     * Keyed by QName, while GlobalEntityWorkflow.getEqualityDefinitions keys its definitions by a
     * domain-ref string.
     */
    public Map<QName, EqualityDefinition> getEqualityDefinitionTest();

    public AspectDistroModel getAspectDistroModel();

}
