/*
 * TextProvider that passes text through ConfigUtils.resolveText; when that throws IOException, the
 * input text is returned unchanged.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.processeshost.MainProcessService;

import java.io.IOException;

public class ContentTextProvider implements TextProvider {

	final MainProcessService service;

    public ContentTextProvider(MainProcessService service) {
        super();
        this.service = service;
    }

    @Override
    public String resolveText(Context context, String text) {
        try {
            text = ConfigUtils.resolveText(context, text);
        } catch (IOException e) {
        }

        return text;
    }

}
