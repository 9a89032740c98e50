/*
 * Runnable whose run() passes file, when non-null, to z.a with configuration.d. Only when
 * deleteRealm is set does it then call configuration.f(), a chain starting at f.a.x0.k_2.a(false),
 * and z.a with realmFileName and a File built from it.
 */
package app.realm.model;

import io.realm.RealmConfiguration;

import java.io.File;

public class FileDeleteTask  implements Runnable
{
    public final File file;
    public final RealmConfiguration configuration;
    public final  boolean deleteRealm;
    public final  String realmFileName;

    @Override
    public void run()
    {
        if (file != null) {
            z.a(configuration.d, file);
        }
        if (deleteRealm) {
            configuration.f();
            f.a.x0.k_2.a(false).d();
            File realmFile = new File(realmFileName);
            z.a(realmFileName, realmFile);
        }
    }

    public FileDeleteTask(File file, RealmConfiguration configuration, boolean deleteRealm, String realmFileName)
    {
        this.file = file;
        this.configuration = configuration;
        this.deleteRealm = deleteRealm;
        this.realmFileName = realmFileName;

    }

}
