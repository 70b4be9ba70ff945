/*
 * Checks an image reference passed from a stylesheet and returns four strings. The first is a
 * result code, empty when every check passes; then come the MIME type detected from a referenced
 * file, the MIME type declared in embedded data, and the MIME type detected from the decoded
 * bytes. A source ending in a known image extension is read from disk and its detected type
 * compared with the extension. Any other source is split around ':', ';' and ',' into type,
 * encoding and content, then run through a chain of checks. The helpers pass results to each other
 * through fields of the call object, so call must parse before it validates.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

import com.google.common.io.Files;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Saxon extension function validating an image reference. Returns a list
 * which has the validation result, the mime type of the referenced image file,
 * the mime type specified in the image data and the mime type detected from
 * the embedded image content.
 *
 */
public class ImageValidation extends ExtensionFunctionDefinition {

  @Override
  public StructuredQName getFunctionQName() {
    // Saxon matches calls by namespace URI and the local name is-valid-img; the irisbsl prefix
    // here does not bind anything.
    return new StructuredQName("irisbsl", "http://irisbusiness.com/", "is-valid-img");
  }

  /**
   * string of image
   */
  @Override
  public SequenceType[] getArgumentTypes() {
    return new SequenceType[] { SequenceType.ATOMIC_SEQUENCE };
  }

  @Override
  public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
    return SequenceType.ATOMIC_SEQUENCE;
  }

  @Override
  public ExtensionFunctionCall makeCallExpression() {
    return new ExtensionFunctionCall() {
      // State shared by call and its helpers. formatImageContent fills mimeType, encoding and
      // content; checkEncoding fills contentArr; checkMimeTypeWithContentType fills
      // contentMimeType; checkMimeTypeWithURL fills urlImageMimetype. flag picks the branch in
      // validateImage.
      String mimeType = null;
      String encoding = null;
      String content = null;
      byte[] contentArr = null;
      String src = null;
      boolean flag = false;
      String urlImageMimetype = null;
      String contentMimeType = null;

      @Override
      public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
        // Kept in the src field as well as locally, because checkMimeTypeWithURL reads the field
        // rather than taking a parameter.
        src = arguments[0].materialize().getStringValue();
        // nothing is kept from the image of an earlier call
        mimeType = encoding = content = urlImageMimetype = contentMimeType = null;
        contentArr = null;
        List<StringValue> list = new ArrayList<StringValue>();

        // no image file extension, so the source holds embedded image data
        if (!src.endsWith(".jpg") && !src.endsWith(".jpeg") && !src.endsWith(".png") && !src.endsWith(".gif")
            && !src.endsWith(".svg")) {
          flag = false;
          // the data after a "reports/" path, if there is one
          String[] base = src.split("reports/");
          // Example: "a/reports/data:image/png;base64,AAA" becomes "data:image/png;base64,AAA"; a
          // source without "reports/" comes back whole as the only element.
          src = base[base.length - 1];
        } else {
          flag = true;
        }
        // Also runs on the file branch, so mimeType can still be filled there and returned third,
        // even though validateImage then checks only the file.
        formatImageContent(src);
        // Validation must come before the three MIME type strings are added, because it is what
        // sets urlImageMimetype and contentMimeType.
        list.add(new StringValue(validateImage()));
        list.add(new StringValue(urlImageMimetype));
        list.add(new StringValue(mimeType));
        list.add(new StringValue(contentMimeType));
        return new SequenceExtent(list);
      }

      // Trace for "data:image/png;base64,AAA": "data" is dropped at ':', "image/png" becomes
      // mimeType at ';', "base64" becomes encoding at ',', and "AAA", still buffered at the last
      // character, becomes content. A ';' or ',' met with an empty buffer is kept as text. Input
      // ending in ',' leaves content null, and empty input sets nothing.
      private void formatImageContent(String src) {
        char arr[] = src.trim().toCharArray();
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < arr.length; i++) {
          if (':' == arr[i]) {
            sb = new StringBuilder("");
          } else if (';' == arr[i] && sb != null && !(sb.toString().isEmpty())) {
            mimeType = sb.toString();
            sb = new StringBuilder("");
          } else if (',' == arr[i] && sb != null && !(sb.toString().isEmpty())) {
            encoding = sb.toString();
            sb = new StringBuilder("");
          } else {
            sb.append(arr[i]);
          }
          if ((i + 1) == arr.length && sb != null && !(sb.toString().isEmpty())) {
            content = sb.toString();
          }
        }
      }

      // Returns the code of the first failing check. The embedded checks form an else-if chain, so
      // each later one may rely on what earlier ones proved or set: mimeType is non-null and
      // allowed, and contentArr holds decoded bytes.
      private String validateImage() {
        String result = StringValue.EMPTY_STRING.getStringValue();
        if (flag) {
          if (!checkMimeTypeWithURL()) {
            result = "imageDoesNotMatchItsFileExtension";
          }
        } else {
          if (mimeType == null) {
            result = "MIMETypeNotSpecified";
          } else if (!checkValidMimeType()) {
            result = "incorrectMIMETypeSpecified";
          } else if (!checkEncoding()) {
            result = "incorrectEncoding";
          } else if (!checkMimeTypeWithContentType()) {
            result = "incorrectMIMETypeSpecified";
          } else if (!checkFileFormat()) {
            result = "imageFormatNotSupported";
          }
        }
        return result;

      }

      /**
       * mime type check
       */
      private boolean checkValidMimeType() {
        // Exact, case-sensitive match, so "IMAGE/PNG" fails here.
        return "image/gif".equals(mimeType) || "image/jpeg".equals(mimeType) || "image/jpg".equals(mimeType)
            || "image/png".equals(mimeType) || "image/svg+xml".equals(mimeType);
      }

      /**
       * base64 check
       */
      private boolean checkEncoding() {
        try {
          // The encoding name may be in any letter case. The basic decoder throws
          // IllegalArgumentException on any character outside the Base64 alphabet, a line break
          // included, and that is caught below as a failure.
          if (null == encoding || !"base64".equalsIgnoreCase(encoding) || null == content || null == (contentArr = Base64.getDecoder().decode(content))) {
            return false;
          }
        } catch (IllegalArgumentException e) {
          return false;
        }
        return true;
      }

      /**
       * check content and mimeType
       */
      private boolean checkMimeTypeWithContentType() {
        if (null != contentArr) {
          InputStream is;
          try {
            is = new BufferedInputStream(new ByteArrayInputStream(contentArr));
            contentMimeType = URLConnection.guessContentTypeFromStream(is);
            // A declared image/svg+xml also passes when the bytes are detected as application/xml,
            // which is how an SVG starting with an XML declaration is detected. Undetectable bytes
            // give null, and the check fails.
            if (!mimeType.equalsIgnoreCase(contentMimeType)
                && !("application/xml".equalsIgnoreCase(contentMimeType) && "image/svg+xml".equalsIgnoreCase(mimeType))) {
              return false;
            }
          } catch (IOException e) {
            return false;
          }
        } else {
          return false;
        }
        return true;
      }

      /**
       * mimeType and url image
       */
      private boolean checkMimeTypeWithURL() {
        try {
          // Guava returns the extension without its dot, for example "jpg" for "logo.jpg".
          String ext = Files.getFileExtension(src);
          File fnew = new File(src);
          byte[] imageInByte = Files.toByteArray(fnew);
          InputStream is = new BufferedInputStream(new ByteArrayInputStream(imageInByte));
          String mime = URLConnection.guessContentTypeFromStream(is);
          if (null == mime) {
            // an SVG without XML declaration cannot be told from its first bytes
            return "svg".equalsIgnoreCase(ext);
          }
          // Set only after detection succeeds, so an SVG that is not detected leaves it null.
          urlImageMimetype = mime;
          String mimeArray[] = mime.split("/");
          // Compares subtype and extension ignoring case. "logo.jpg" detected as image/jpeg passes
          // by the jpeg/jpg rule, and "chart.svg" detected as application/xml passes by the
          // xml/svg rule. "logo.png" holding JPEG bytes fails.
          if (!mimeArray[1].equalsIgnoreCase(ext) && !("jpeg".equalsIgnoreCase(mimeArray[1]) && "jpg".equalsIgnoreCase(ext))
              && !("xml".equalsIgnoreCase(mimeArray[1]) && "svg".equalsIgnoreCase(ext))) {
            return false;
          }
        } catch (Exception e) {
          // Any exception, such as a missing file, is printed and counted as a mismatch.
          e.printStackTrace();
          return false;
        }
        return true;
      }

      /**
       * simple temp file write and check
       */
      private boolean checkFileFormat() {
        // Returns false only when creating or writing the temporary file throws IOException. The
        // suffix is the MIME subtype, so image/png gives ".png" and image/svg+xml gives
        // ".svg+xml".
        OutputStream os = null;
        File temp = null;
        try {
          temp = File.createTempFile(System.currentTimeMillis() + "_img",
              '.' + mimeType.substring(mimeType.indexOf("/") + 1));
          os = new FileOutputStream(temp);
          os.write(contentArr);
        } catch (IOException e) {
          return false;
        } finally {
          // Done in finally, so the file is closed and deleted whether or not the write succeeded;
          // a failed close is ignored.
          try {
            if (null != os) {
              os.close();
            }
          } catch (IOException e) {
          }
          if (null != temp) {
            temp.delete();
          }
        }
        return true;
      }
    };
  }
}
