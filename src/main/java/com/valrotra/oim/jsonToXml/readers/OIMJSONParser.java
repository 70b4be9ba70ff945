/*
 * Converts one OIM JSON entity at a time from a streaming Gson JsonReader into a JsonObject tree,
 * choosing a parser by OIMJSONEntity and keeping only the members each parser handles. Each parser
 * first checks the next token, then loops while a BraceTracker counts open braces or brackets, so
 * it returns once the container it started on is closed and leaves the reader just past it. Nested
 * members are handed to smaller parsers on the same reader, so document info, facts and links form
 * a call tree over one shared stream position. Document info, facts and aspects also drive a
 * validator: a pre-check on each member name before its value is read here, and a post-check after
 * the closing brace.
 */
package com.valrotra.oim.jsonToXml.readers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.jCComponents.utils.XBRLApiConfig;
import com.valrotra.oim.jsonToXml.except.InvalidJSONMemberTypeException;
import com.valrotra.oim.jsonToXml.except.InvalidJSONStructureException;
import com.valrotra.oim.jsonToXml.validator.AspectsValidator;
import com.valrotra.oim.jsonToXml.validator.DocInfoValidator;
import com.valrotra.oim.jsonToXml.validator.FactValidator;
import com.valrotra.oim.jsonToXml.validator.OIMJSONValidator;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds no parsing state of its own; each parse call builds its own tracker, result object and
 * validator.
 */
public class OIMJSONParser
{

    private static Logger logger = LogManager.getLogger(OIMJSONParser.class);
    /**
     * The single instance returned by getInstance; the constructor is private, so no other
     * instance is created.
     */
    private static OIMJSONParser THIS = new OIMJSONParser();

    private OIMJSONParser()
    {
    }

    public static OIMJSONParser getInstance()
    {
        return THIS;
    }

    /**
     * Expects the reader to be positioned on the entity's value; only the chosen parser moves it
     * forward. An entity kind with no branch here returns null rather than throwing, so callers
     * must handle a null result.
     */
    public JsonObject parseEntity(OIMJSONEntity entity, JsonReader reader) throws IOException, InvalidJSONMemberTypeException, InvalidJSONStructureException
    {
        JsonObject entityJsonObj = null;

        if( entity.equals(OIMJSONEntity.ASPECT) )
            entityJsonObj = parseAsOIMJSONAspect(reader);
        else if( entity.equals(OIMJSONEntity.FACT) )
            entityJsonObj = parseAsOIMJSONFact(reader);
        else if( entity.equals(OIMJSONEntity.LINKS) )
            entityJsonObj = parseAsOIMJSONLinks(reader);
        else if( entity.equals(OIMJSONEntity.DOCUMENT_INFO) )
            entityJsonObj = parseAsOIMDocInfo(reader);
        else if( entity.equals(OIMJSONEntity.NAMESPACES) )
            entityJsonObj = parseAsOIMJSONNamespaces(reader);

        return entityJsonObj;
    }

    private JsonObject parseAsOIMDocInfo(JsonReader reader) throws IOException, InvalidJSONMemberTypeException, InvalidJSONStructureException
    {
        // The token is peeked, not consumed, so when this throws the reader still sits on the
        // offending token.
        if( !JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
        {
            throw new InvalidJSONMemberTypeException(" expected JsonObject", reader);
        }

        // The tracker counts open objects; since the first token is the opening brace, the loop
        // runs at least once and ends when the matching close brings the count back to zero.
        // Example: for {"documentType":"x"} the count goes to 1 on the opening brace, stays 1
        // while the member is read, and drops to 0 on the closing brace, ending the loop.
        BraceTracker bt = new BraceTracker();
        JsonObject docInfo = new JsonObject();
        // A fresh validator per call, so what it gathers from pre-checks applies only to this
        // object when postValidateJsonStructure runs.
        OIMJSONValidator docInfoValidator = new DocInfoValidator(null);

        do
        {
            if( JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
            {
                bt.incrementBraceTrackerStackSize();
                reader.beginObject();
            }
            else if( JsonToken.NAME.equals(reader.peek()) )
            {
                String propertyName = reader.nextName();
                // Called before any branch reads the value, so the validator is given every member
                // name, including those skipped below.
                docInfoValidator.preValidateJsonStructure(propertyName, reader);

                if( "documentType".equals(propertyName) )
                {
                    // documentType must be a JSON string; any other token throws before the value
                    // is consumed.
                    if( !JsonToken.STRING.equals(reader.peek()) )
                    {
                        throw new InvalidJSONMemberTypeException(" expected JsonObject", reader);
                    }

                    docInfo.addProperty(propertyName, reader.nextString());
                }
                else if( "namespaces".equals(propertyName) )
                {
                    docInfo.add(propertyName, parseAsOIMJSONNamespaces(reader));
                }
                else if( "linkTypes".equals(propertyName) )
                {
                    // linkTypes and linkGroups reuse the namespaces parser, so each must be an
                    // object whose members map a name to a string.
                    docInfo.add(propertyName, parseAsOIMJSONNamespaces(reader));
                }
                else if( "linkGroups".equals(propertyName) )
                {
                    docInfo.add(propertyName, parseAsOIMJSONNamespaces(reader));
                }
                else if( "taxonomy".equals(propertyName) )
                {
                    docInfo.add(propertyName, parseAsOIMJSONTaxonomy(reader));
                }
                else if( "features".equals(propertyName) )
                {
                    docInfo.add(propertyName, parseAsOIMJSONFeatures(reader));
                }
                else
                {
                    // Unknown members are skipped whole, including nested objects or arrays, so
                    // their braces never reach the tracker and the count stays at one level.
                    reader.skipValue();
                }
            }
            else if( JsonToken.END_OBJECT.equals(reader.peek()) )
            {
                bt.decrementBraceTrackerStackSize();
                reader.endObject();
            }
            else
            {
                // Any token that is neither a name nor an object boundary is consumed here so the
                // loop keeps advancing.
                reader.skipValue();
            }
		} while( !bt.isBraceTrackerStackSizeZero() );
        
        // Runs after the closing brace has been consumed, once every member name has passed
        // through the pre-check.
        docInfoValidator.postValidateJsonStructure(reader);
        
		return docInfo;
	}

    private JsonElement parseAsOIMJSONFeatures(JsonReader reader) throws IOException, InvalidJSONMemberTypeException, InvalidJSONStructureException
    {
        if( !JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
        {
            throw new InvalidJSONMemberTypeException(" expected JsonObject", reader);
        }
        
        BraceTracker bt = new BraceTracker();
        JsonObject featuresJO = new JsonObject();

        do
        {
            if( JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
            {
                bt.incrementBraceTrackerStackSize();
                reader.beginObject();
            }
            else if( JsonToken.NAME.equals(reader.peek()) )
            {
                String propertyName = reader.nextName();

                // The prefix is fetched from configuration on each comparison, so the names
                // matched here follow whatever prefix is configured at call time.
                if ((XBRLApiConfig.getIrisPrefix() +":typedDims").equals(propertyName) )
                {
                    featuresJO.add(propertyName, parseAsOIMJSONNamespaces(reader));
                }
                else if ((XBRLApiConfig.getIrisPrefix() +":standardLabels").equals(propertyName) )
                {
                    // The value must be an object whose members are themselves flat name-to-string
                    // objects.
                    featuresJO.add(propertyName, parseAsOIMJSONStdlabels(reader));
                }
                else if( "xbrl:canonicalValues".equals(propertyName) )
                {
                    // A non-boolean value makes Gson's nextBoolean throw IllegalStateException
                    // rather than InvalidJSONMemberTypeException.
                    featuresJO.addProperty(propertyName, reader.nextBoolean());
                }
                else
                {
                    reader.skipValue();
                }
            }
            else if( JsonToken.END_OBJECT.equals(reader.peek()) )
            {
                bt.decrementBraceTrackerStackSize();
                reader.endObject();
            }
            else
            {
                reader.skipValue();
            }
		} while( !bt.isBraceTrackerStackSizeZero() );

		return featuresJO;
	}

    /**
     * Reads an object whose every member value is a flat name-to-string object, so {"a":{"b":"c"}}
     * comes back as the same two-level tree. A member whose value is not an object throws
     * InvalidJSONMemberTypeException from the inner parser.
     */
    private JsonElement parseAsOIMJSONStdlabels(JsonReader reader) throws InvalidJSONMemberTypeException, IOException
    {
        if( !JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
        {
            throw new InvalidJSONMemberTypeException(" expected JsonObject", reader);
        }
        
        BraceTracker bt = new BraceTracker();
        JsonObject prefixJo = new JsonObject();

        do
        {
            if( JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
            {
                bt.incrementBraceTrackerStackSize();
                reader.beginObject();
            }
            else if( JsonToken.NAME.equals(reader.peek()) )
            {
            	prefixJo.add(reader.nextName(), parseAsOIMJSONNamespaces(reader));
            }
            else if( JsonToken.END_OBJECT.equals(reader.peek()) )
            {
                bt.decrementBraceTrackerStackSize();
                reader.endObject();
            }
            else
            {
                reader.skipValue();
            }
		} while( !bt.isBraceTrackerStackSizeZero() );

		return prefixJo;
	}

	/**
	 * Collects the string entries of an array into a new JsonArray.
	 */
	private JsonElement parseAsOIMJSONTaxonomy(JsonReader reader) throws IOException, InvalidJSONMemberTypeException
	{
		if (!JsonToken.BEGIN_ARRAY.equals(reader.peek()) )
        {
            throw new InvalidJSONMemberTypeException(" expected JsonArray", reader);
        }
		// The tracker also counts inner brackets, so nested arrays are flattened: for [["a"],"b"]
		// the count goes 1, then 2 at the inner bracket, "a" is added, back to 1, "b" is added,
		// and 0 at the end, returning ["a","b"].
		BraceTracker bt = new BraceTracker();
        JsonArray taxonomyJA = new JsonArray();

		do
        {
            if( JsonToken.BEGIN_ARRAY.equals(reader.peek()) )
            {
                bt.incrementBraceTrackerStackSize();
                reader.beginArray();
            }
            else if (JsonToken.STRING.equals(reader.peek()))
            {
            	taxonomyJA.add(new JsonPrimitive(reader.nextString()));
            }
            else if( JsonToken.END_ARRAY.equals(reader.peek()) )
            {
                bt.decrementBraceTrackerStackSize();
                reader.endArray();
            }
            else
            {
                // Numbers, booleans, nulls and whole objects inside the array are skipped and do
                // not appear in the result.
                reader.skipValue();
            }
		} while( !bt.isBraceTrackerStackSizeZero() );

		return taxonomyJA;
	}

	/**
	 * Builds a flat object of string members. Gson's nextString also accepts a number and returns
	 * its text, while an object, array, boolean or null value makes it throw
	 * IllegalStateException.
	 */
	private JsonObject parseAsOIMJSONNamespaces(JsonReader reader) throws IOException, InvalidJSONMemberTypeException
    {
        if( !JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
        {
            throw new InvalidJSONMemberTypeException(" expected JsonObject", reader);
        }
        
        BraceTracker bt = new BraceTracker();
        JsonObject prefixJo = new JsonObject();

        do
        {
            if( JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
            {
                bt.incrementBraceTrackerStackSize();
                reader.beginObject();
            }
            else if( JsonToken.NAME.equals(reader.peek()) )
            {
            	prefixJo.addProperty(reader.nextName(), reader.nextString());
            }
            else if( JsonToken.END_OBJECT.equals(reader.peek()) )
            {
                bt.decrementBraceTrackerStackSize();
                reader.endObject();
            }
            else
            {
                reader.skipValue();
            }
		} while( !bt.isBraceTrackerStackSizeZero() );

		return prefixJo;
	}

    private JsonObject parseAsOIMJSONFact(JsonReader reader) throws IOException, InvalidJSONMemberTypeException, InvalidJSONStructureException
    {
		if( !JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
        {
            throw new InvalidJSONMemberTypeException(" expected JsonObject", reader);
        }
        
        BraceTracker bt = new BraceTracker();
        JsonObject factJsonObj = new JsonObject();

        // A fresh validator per fact, so its post-check covers only the members seen in this fact.
        OIMJSONValidator factValidator = new FactValidator(null);

        do
        {
            if( JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
            {
                bt.incrementBraceTrackerStackSize();
                reader.beginObject();
            }
            else if( JsonToken.NAME.equals(reader.peek()) )
            {
                String propertyName = reader.nextName();

                // Every member name goes through the pre-check before its value is read here,
                // whether or not a branch below keeps it.
                factValidator.preValidateJsonStructure(propertyName, reader);

                if( "dimensions".equals(propertyName) )
                {
                    if (!JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
                    {
                        throw new InvalidJSONMemberTypeException(" expected JsonObject", reader);
                    }

                    // Dimensions are parsed as aspects, so each dimension value must be a string
                    // and a separate aspect validator checks them on its own.
                    factJsonObj.add(propertyName, parseAsOIMJSONAspect(reader));
                }
                else if( "links".equals(propertyName) )
                {
                    if (!JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
                    {
                        throw new InvalidJSONMemberTypeException(" expected JsonObject", reader);
                    }

                    // Links are read as a two-level object whose leaves are arrays of strings.
                    factJsonObj.add(propertyName, parseAsOIMJSONLinks(reader));
                }
                else if( "value".equals(propertyName) )
                {
					// A nil fact has a JSON null value, recorded as a JsonNull member.
					if (!JsonToken.STRING.equals(reader.peek()) && !JsonToken.NULL.equals(reader.peek()) )
                    {
                        throw new InvalidJSONMemberTypeException(" expected String or NULL", reader);
                    }

					if (JsonToken.STRING.equals(reader.peek()) )
						factJsonObj.addProperty(propertyName, reader.nextString());
					else
						factJsonObj.add(propertyName, null);
				}
                else if( "decimals".equals(propertyName) )
                {
					if (!JsonToken.NUMBER.equals(reader.peek()) )
                    {
                        throw new InvalidJSONMemberTypeException(" expected Number", reader);
                    }

					// nextInt accepts only numbers that equal an int: 2 or 2.0 gives 2, while 2.5
					// makes Gson throw NumberFormatException.
					factJsonObj.addProperty(propertyName, reader.nextInt());
				}
                else if( (XBRLApiConfig.getIrisPrefix() + ":contextRef").equals(propertyName) )
                {
                    // Like value, a string is kept as text and a JSON null is kept as a null
                    // member.
                    boolean checkResult = JsonToken.STRING.equals(reader.peek()) || JsonToken.NULL.equals(reader.peek());

                    if (!checkResult )
                    {
                        throw new InvalidJSONMemberTypeException(" expected String or NULL", reader);
                    }
                    if (JsonToken.STRING.equals(reader.peek()) )
                        factJsonObj.addProperty(propertyName, reader.nextString());
                    else
                        factJsonObj.add(propertyName, null);
                }
                else if( (XBRLApiConfig.getIrisPrefix() + ":unitRef").equals(propertyName) )
                {
                    // Same string-or-null rule as the context reference.
                    boolean checkResult = JsonToken.STRING.equals(reader.peek()) || JsonToken.NULL.equals(reader.peek());

                    if (!checkResult )
                    {
                        throw new InvalidJSONMemberTypeException(" expected String or NULL", reader);
                    }
                    if (JsonToken.STRING.equals(reader.peek()) )
                        factJsonObj.addProperty(propertyName, reader.nextString());
                    else
                        factJsonObj.add(propertyName, null);
                }
                else
                {
                    // Other members, with any nested value, are skipped and left out of the
                    // result.
                    reader.skipValue();
                }
            }
            else if( JsonToken.END_OBJECT.equals(reader.peek()) )
            {
                bt.decrementBraceTrackerStackSize();
                reader.endObject();
            }
            else
            {
                reader.skipValue();
            }
        } while( !bt.isBraceTrackerStackSizeZero() );

        // Runs only after the fact's closing brace has been consumed.
        factValidator.postValidateJsonStructure(reader);

		return factJsonObj;

	}

    /**
     * Reads an object whose members are each an object of string arrays, for example
     * {"g":{"t":["f1"]}}, keeping both levels of names.
     */
    private JsonObject parseAsOIMJSONLinks(JsonReader reader) throws IOException, InvalidJSONMemberTypeException
    {
        if( !JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
        {
            throw new InvalidJSONMemberTypeException(" expected JsonObject", reader);
        }
        
        BraceTracker bt = new BraceTracker();
        JsonObject linksJsonObj = new JsonObject();

        do
        {
            if( JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
            {
                bt.incrementBraceTrackerStackSize();
                reader.beginObject();
            }
            else if( JsonToken.NAME.equals(reader.peek()) )
            {
                 // The member value must be an object; anything else throws
                 // InvalidJSONMemberTypeException from the inner parser.
                 linksJsonObj.add(reader.nextName(), parseAsOIMJSONFootnoteArc(reader));
            }
            else if( JsonToken.END_OBJECT.equals(reader.peek()) )
            {
                bt.decrementBraceTrackerStackSize();
                reader.endObject();
            }
            else
            {
                reader.skipValue();
            }
        } while( !bt.isBraceTrackerStackSizeZero() );

		return linksJsonObj;
	}

    /**
     * Every member value must be an array; the inner parser throws otherwise.
     */
    private JsonObject parseAsOIMJSONFootnoteArc(JsonReader reader) throws IOException, InvalidJSONMemberTypeException
    {
        if (!JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
        {
            throw new InvalidJSONMemberTypeException(" expected JsonObject", reader);
        }
        
        BraceTracker bt = new BraceTracker();
        JsonObject footnoteArc = new JsonObject();

        do
        {
            if( JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
            {
                bt.incrementBraceTrackerStackSize();
                reader.beginObject();
            }
            else if( JsonToken.NAME.equals(reader.peek()) )
            {
                 footnoteArc.add(reader.nextName(), parseAsOIMJSONFootnoteLinkGrpArray(reader));
            }
            else if( JsonToken.END_OBJECT.equals(reader.peek()) )
            {
                bt.decrementBraceTrackerStackSize();
                reader.endObject();
            }
            else
            {
                reader.skipValue();
            }
        } while( !bt.isBraceTrackerStackSizeZero() );

		return footnoteArc;
	}

    /**
     * Collects strings from an array with the same rules as the taxonomy list: nested arrays are
     * flattened through the tracker's count, and non-string values are skipped.
     */
    private JsonElement parseAsOIMJSONFootnoteLinkGrpArray(JsonReader reader) throws IOException, InvalidJSONMemberTypeException
    {
        if (!JsonToken.BEGIN_ARRAY.equals(reader.peek()) )
        {
            throw new InvalidJSONMemberTypeException(" expected JsonArray", reader);
        }
        
        BraceTracker bt = new BraceTracker();
        JsonArray linkedFootnotes = new JsonArray();

        do
        {
            if( JsonToken.BEGIN_ARRAY.equals(reader.peek()) )
            {
                bt.incrementBraceTrackerStackSize();
                reader.beginArray();
            }
            else if (JsonToken.STRING.equals(reader.peek()))
            {
                linkedFootnotes.add(new JsonPrimitive(reader.nextString()));
            }
            else if( JsonToken.END_ARRAY.equals(reader.peek()) )
            {
                bt.decrementBraceTrackerStackSize();
                reader.endArray();
            }
            else
            {
                reader.skipValue();
            }
        } while( !bt.isBraceTrackerStackSizeZero() );

		return linkedFootnotes;
	}

    /**
     * Reads an object in which every member value must be a string, checking each name with a
     * fresh aspect validator.
     */
    private JsonObject parseAsOIMJSONAspect(JsonReader reader) throws IOException, InvalidJSONMemberTypeException, InvalidJSONStructureException
    {
        if( !JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
        {
            throw new InvalidJSONMemberTypeException(" expected JsonObject", reader);
        }
        
        BraceTracker bt = new BraceTracker();
        JsonObject aspectJsonObj = new JsonObject();

        OIMJSONValidator aspectsValidator = new AspectsValidator(null);

        do
        {
            if( JsonToken.BEGIN_OBJECT.equals(reader.peek()) )
            {
                bt.incrementBraceTrackerStackSize();
                reader.beginObject();
            }
            else if( JsonToken.NAME.equals(reader.peek()) )
            {
                String propertyName = reader.nextName();

                aspectsValidator.preValidateJsonStructure(propertyName, reader);

                // Unlike a fact value, a JSON null is rejected here as well, as are numbers,
                // booleans, objects and arrays.
                if (!JsonToken.STRING.equals(reader.peek()) )
                {
                    throw new InvalidJSONMemberTypeException(" expected String", reader);
                }
                aspectJsonObj.addProperty(propertyName, reader.nextString());
            }
            else if( JsonToken.END_OBJECT.equals(reader.peek()) )
            {
                bt.decrementBraceTrackerStackSize();
                reader.endObject();
            }
            else
            {
                reader.skipValue();
            }
        } while( !bt.isBraceTrackerStackSizeZero() );

        // Runs after the aspect object is closed, once all its members have been pre-checked and
        // stored.
        aspectsValidator.postValidateJsonStructure(reader);

		return aspectJsonObj;
	}

}
