package com.valrotra.jCComponents.iparser.resolver.xbrl.instance;

/**
 * The context resolver under the name the builders register; contexts are read by
 * ContextResolver1.
 */
public class ContextResolver extends ContextResolver1 {
}
