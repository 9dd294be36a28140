/*
 * Maps 67 RealmModel classes, each to a paired short-named class, and forwards schema and object
 * requests to static methods of that pair. Most methods turn their input into one model and walk
 * an if-else chain of exact equals tests. The input is a Class, an object or a simple-name string.
 * A branch returns a value, calls T, U, V or X on the paired class, or throws. MODEL_CLASSES is
 * the only shared state: it is filled once at class initialisation and cannot change afterwards.
 * The Nth entry of the set, the Nth put in h and the Nth branch of every chain name the same
 * model, so a model is added or removed in all of them together.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Realm mediator that dispatches schema and object operations to the proxy classes of the news storage models.
 */
@RealmModule
class NewsRealmModuleMediator extends RealmProxyMediator {

    /**
     * Unmodifiable view of the 67 model classes, shared by every instance because it is static. k
     * returns this very object, so an add or remove attempted through it throws
     * UnsupportedOperationException. A HashSet backs it, so it iterates in hash order, not in the
     * order of the add calls below. Nothing can recover that order from the set; the dispatch
     * chains carry it instead.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The capacity 67 equals the number of add calls. HashSet hands it to a HashMap, which
        // rounds it up to 128 buckets with a resize threshold of 0.75 × 128 = 96. All 67 entries
        // fit without rehashing; only a 97th entry would trigger a resize. add returns false for a
        // class already present, so a repeated class would be ignored silently and the set would
        // hold one class fewer than the number of add calls.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(67);
        // Order here matches h and every dispatch chain. VideoOfTheDayStoredObject is first
        // everywhere, so its requests need a single equals test; AnswerStoredObject, the 67th,
        // needs 67. The order changes only how many comparisons run, never which branch answers,
        // because each Class appears in exactly one branch per chain.
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject.class);
        // This entry and the next six, the 5th to 11th (NewsDetailsStoredObject through
        // YesNoTestStoredObject), are exactly the seven classes p tests with isAssignableFrom.
        // Every other model makes p return false unless it extends one of these seven.
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject.class);
        // The set draws on three packages: 14 models sit in entities, 49 in entities.details and 4
        // in entities.menu. HotNewStoreObject is one of the four menu models, and its exact
        // spelling is repeated verbatim in the string literals of n, g and t.
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject.class);
        // BlockElement is the 47th entry and the only model whose simple name ends in neither
        // StoredObject nor StoreObject. It is handled exactly like the others and paired with q3
        // in r, c, d, h and e.
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject.class);
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject.class);
        // AnswerStoredObject is the 67th and last entry, matching the capacity passed to the
        // HashSet. It is also the last branch of each chain and the last put in h.
        modelClasses.add(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject.class);
        // Only the unmodifiable wrapper is stored. The local modelClasses reference goes out of
        // scope when the static block ends, so no code can reach the backing HashSet to change it
        // after class initialisation.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Creates a fresh instance of the class paired with clazz while BaseRealm's object context
     * holds this call's realm, row, column info, default-value flag and excluded field names. The
     * result passes through clazz.cast, which throws ClassCastException unless the new object is
     * an instance of clazz, so each paired class has to be clazz itself or a subtype of it.
     * Example: r(PathStoredObject.class, realm, row, info, false, fields) fails the first two
     * tests, matches the third and returns new s2() typed as PathStoredObject.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E r(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is obtained before the try block, so the finally clause has a variable to
        // call clear() on. If this get() itself threw, the try would never be entered and no
        // clear() would be attempted.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm is declared as Object and cast to BaseRealm here. A value of another type
            // throws ClassCastException inside the try, so the finally clause still runs.
            // acceptDefaultValue and excludeFields reach only the context; no branch below reads
            // them or hands them to the constructors it calls, which all take no arguments.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs after the context is filled but still inside the try, so a class it
            // rejects still leaves through the finally clause. A class that checkClass accepts but
            // that has no branch below reaches the else branch instead.
            checkClass(clazz);

            // Class.equals compares identity, so each test matches exactly one Class object. A
            // subclass of VideoOfTheDayStoredObject, for instance, fails this test and every other
            // one and ends in the else branch, because equals, unlike isAssignableFrom, ignores
            // inheritance.
            if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject.class)) {
                // Cheapest case: r(VideoOfTheDayStoredObject.class, …) matches on the first
                // comparison and constructs e3 with no arguments. clazz.cast returns it typed as
                // VideoOfTheDayStoredObject, and the finally clause clears the context before the
                // caller receives it.
                return clazz.cast(new e3());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject.class)) {
                return clazz.cast(new m2());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject.class)) {
                return clazz.cast(new s2());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject.class)) {
                // PhotoOfTheDayStoredObject (4th, paired with u2) and PhotoStoredObject (31st,
                // paired with k5) are separate classes in different packages. Each is matched by
                // its own Class object, so a similar name never sends a call to the other pair.
                return clazz.cast(new u2());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject.class)) {
                // NewsDetailsStoredObject, the 5th test, is the first of the seven classes for
                // which p returns true. r still constructs its pair, e5, with no arguments,
                // exactly as for the models p rejects, so p's answer plays no part in this method.
                return clazz.cast(new e5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject.class)) {
                return clazz.cast(new a3());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject.class)) {
                return clazz.cast(new q5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject.class)) {
                return clazz.cast(new o2());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject.class)) {
                return clazz.cast(new y2());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject.class)) {
                return clazz.cast(new s5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject.class)) {
                return clazz.cast(new y6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject.class)) {
                return clazz.cast(new s3());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject.class)) {
                // The test uses HotNewStoreObject.class from the menu package. As the 13th test of
                // the chain it returns new c7(), and the same c7 pairing appears in c, d, h and e.
                return clazz.cast(new c7());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject.class)) {
                return clazz.cast(new w3());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject.class)) {
                return clazz.cast(new i5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject.class)) {
                return clazz.cast(new m5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject.class)) {
                return clazz.cast(new w4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject.class)) {
                return clazz.cast(new q4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject.class)) {
                return clazz.cast(new k2());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject.class)) {
                return clazz.cast(new a4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject.class)) {
                return clazz.cast(new g6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject.class)) {
                return clazz.cast(new c6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject.class)) {
                return clazz.cast(new m4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject.class)) {
                return clazz.cast(new c4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject.class)) {
                return clazz.cast(new g2());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject.class)) {
                return clazz.cast(new s4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject.class)) {
                return clazz.cast(new q2());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject.class)) {
                return clazz.cast(new w2());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject.class)) {
                return clazz.cast(new e4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject.class)) {
                return clazz.cast(new i3());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject.class)) {
                return clazz.cast(new k5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject.class)) {
                return clazz.cast(new u4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject.class)) {
                return clazz.cast(new c5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject.class)) {
                return clazz.cast(new i4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject.class)) {
                return clazz.cast(new k3());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject.class)) {
                return clazz.cast(new c3());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject.class)) {
                return clazz.cast(new k6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject.class)) {
                return clazz.cast(new w5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject.class)) {
                return clazz.cast(new q6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject.class)) {
                // RubricStoredObject lives in the menu package but is matched the same way as the
                // details and entities models. Package does not affect dispatch, because the test
                // compares Class objects, which already carry their package. It is the 40th test
                // and yields new g7().
                return clazz.cast(new g7());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject.class)) {
                return clazz.cast(new g3());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject.class)) {
                return clazz.cast(new m6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject.class)) {
                return clazz.cast(new o6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject.class)) {
                return clazz.cast(new e6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject.class)) {
                return clazz.cast(new i7());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject.class)) {
                return clazz.cast(new g5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement.class)) {
                // Example further down the chain: r(BlockElement.class, …) fails 46 identity
                // comparisons, matches the 47th and returns new q3() cast to BlockElement.
                return clazz.cast(new q3());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject.class)) {
                return clazz.cast(new a6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject.class)) {
                return clazz.cast(new y4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject.class)) {
                return clazz.cast(new u5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject.class)) {
                return clazz.cast(new o5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject.class)) {
                return clazz.cast(new e7());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject.class)) {
                return clazz.cast(new y3());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject.class)) {
                return clazz.cast(new k4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject.class)) {
                return clazz.cast(new u6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject.class)) {
                return clazz.cast(new o4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject.class)) {
                return clazz.cast(new w6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject.class)) {
                return clazz.cast(new a7());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject.class)) {
                return clazz.cast(new g4());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject.class)) {
                return clazz.cast(new a5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject.class)) {
                return clazz.cast(new s6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject.class)) {
                return clazz.cast(new i6());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject.class)) {
                return clazz.cast(new i2());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject.class)) {
                return clazz.cast(new y5());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject.class)) {
                return clazz.cast(new u3());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject.class)) {
                return clazz.cast(new o3());
            } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject.class)) {
                // AnswerStoredObject is the 67th and final test; a call for it performs 67 equals
                // comparisons before new m3() is cast and returned.
                return clazz.cast(new m3());
            } else {
                // The call only builds the exception; the throw statement raises it. Without the
                // throw, this branch would end with no return value and the method would not
                // compile. It is reached for a class that passes checkClass yet matches none of
                // the 67 tests, and the finally clause still runs afterwards.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // clear() runs after the return value has been computed, so the returned object is
            // already built when the context is emptied. It also runs when the cast of baseRealm,
            // checkClass, a constructor or the else branch throws, so every exit from the try
            // reaches it.
            objectContext.clear();
        }
    }

    /**
     * Hands obj to the static T method of its paired class, along with that model's column info
     * read from realm's schema, and returns T's result cast to E. update, cache and flags are
     * forwarded untouched, so what they change is decided inside T. clazz is a raw Class, so
     * clazz.cast yields Object and the (E) cast is unchecked, which the annotation suppresses.
     * Unlike r, d and n, c makes no checkClass call; only the final else branch turns away an
     * unlisted class.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmModel> E c(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A RealmObjectProxy is resolved to its direct superclass and any other object to its own
        // class. Example: a plain DigestMetaStoredObject yields DigestMetaStoredObject.class
        // directly. An object whose class implements RealmObjectProxy and extends
        // DigestMetaStoredObject yields the same Class through getSuperclass, so both reach m2.T.
        // A null obj fails instanceof and then throws NullPointerException at obj.getClass().
        Class clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        // Chain order and pairings match r exactly: the first test here, like r's first, pairs
        // VideoOfTheDayStoredObject with e3. Whichever of the two methods handles a model, the
        // same paired class is involved.
        if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject.class)) {
            // Arguments are evaluated left to right: realm, then the column info for the tested
            // model cast to e3.a, then obj cast to VideoOfTheDayStoredObject. The obj cast cannot
            // fail, because clazz is obj's class or its superclass. The column-info cast throws
            // ClassCastException if the schema returns some other ColumnInfo subtype, and then T
            // is never called.
            return (E) clazz.cast(e3.T(realm, (e3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject.class)) {
            // Each branch looks up the schema again and the mediator keeps no column info of its
            // own. Every c call therefore makes one getSchema and one getColumnInfo call, here for
            // DigestMetaStoredObject, the second test.
            return (E) clazz.cast(m2.T(realm, (m2.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject.class)) {
            return (E) clazz.cast(s2.T(realm, (s2.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject.class)) {
            return (E) clazz.cast(u2.T(realm, (u2.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject.class)) {
            return (E) clazz.cast(e5.T(realm, (e5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject.class)) {
            return (E) clazz.cast(a3.T(realm, (a3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject.class)) {
            return (E) clazz.cast(q5.T(realm, (q5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject.class)) {
            return (E) clazz.cast(o2.T(realm, (o2.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject.class)) {
            return (E) clazz.cast(y2.T(realm, (y2.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject.class)) {
            return (E) clazz.cast(s5.T(realm, (s5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject.class)) {
            return (E) clazz.cast(y6.T(realm, (y6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject.class)) {
            return (E) clazz.cast(s3.T(realm, (s3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject.class)) {
            return (E) clazz.cast(c7.T(realm, (c7.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject.class), (ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject.class)) {
            return (E) clazz.cast(w3.T(realm, (w3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject.class)) {
            return (E) clazz.cast(i5.T(realm, (i5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject.class)) {
            return (E) clazz.cast(m5.T(realm, (m5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject.class)) {
            return (E) clazz.cast(w4.T(realm, (w4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject.class)) {
            return (E) clazz.cast(q4.T(realm, (q4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject.class)) {
            // CurrencyStoredObject, the 19th test, goes to k2.T. The cast target k2.a belongs to
            // the same paired class as the T being called, which is how each T receives column
            // info typed as its own nested a class.
            return (E) clazz.cast(k2.T(realm, (k2.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject.class)) {
            return (E) clazz.cast(a4.T(realm, (a4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject.class)) {
            return (E) clazz.cast(g6.T(realm, (g6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject.class)) {
            return (E) clazz.cast(c6.T(realm, (c6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject.class)) {
            return (E) clazz.cast(m4.T(realm, (m4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject.class)) {
            return (E) clazz.cast(c4.T(realm, (c4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject.class)) {
            return (E) clazz.cast(g2.T(realm, (g2.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject.class)) {
            return (E) clazz.cast(s4.T(realm, (s4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject.class)) {
            return (E) clazz.cast(q2.T(realm, (q2.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject.class)) {
            return (E) clazz.cast(w2.T(realm, (w2.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject.class)) {
            return (E) clazz.cast(e4.T(realm, (e4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject.class)) {
            return (E) clazz.cast(i3.T(realm, (i3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject.class)) {
            return (E) clazz.cast(k5.T(realm, (k5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject.class)) {
            return (E) clazz.cast(u4.T(realm, (u4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject.class)) {
            return (E) clazz.cast(c5.T(realm, (c5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject.class)) {
            return (E) clazz.cast(i4.T(realm, (i4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject.class)) {
            return (E) clazz.cast(k3.T(realm, (k3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject.class)) {
            return (E) clazz.cast(c3.T(realm, (c3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject.class)) {
            return (E) clazz.cast(k6.T(realm, (k6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject.class)) {
            return (E) clazz.cast(w5.T(realm, (w5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject.class)) {
            return (E) clazz.cast(q6.T(realm, (q6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject.class)) {
            // RubricStoredObject's column info is requested under RubricStoredObject.class and
            // cast to g7.a. As in every branch, the schema lookup happens only after the equals
            // test has matched, so the 39 failed tests before it cost no schema access.
            return (E) clazz.cast(g7.T(realm, (g7.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject.class)) {
            return (E) clazz.cast(g3.T(realm, (g3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject.class)) {
            return (E) clazz.cast(m6.T(realm, (m6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject.class)) {
            return (E) clazz.cast(o6.T(realm, (o6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject.class)) {
            return (E) clazz.cast(e6.T(realm, (e6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject.class)) {
            return (E) clazz.cast(i7.T(realm, (i7.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject.class)) {
            return (E) clazz.cast(g5.T(realm, (g5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement.class)) {
            // Example: for an object whose class implements RealmObjectProxy and extends
            // BlockElement, the resolution at the top gives BlockElement.class and this 47th test
            // matches. The call becomes q3.T(realm, column info cast to q3.a, obj cast to
            // BlockElement, update, cache, flags), whose result is cast back to E.
            return (E) clazz.cast(q3.T(realm, (q3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement.class), (ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject.class)) {
            return (E) clazz.cast(a6.T(realm, (a6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject.class)) {
            return (E) clazz.cast(y4.T(realm, (y4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject.class)) {
            return (E) clazz.cast(u5.T(realm, (u5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject.class)) {
            return (E) clazz.cast(o5.T(realm, (o5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject.class)) {
            return (E) clazz.cast(e7.T(realm, (e7.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject.class)) {
            return (E) clazz.cast(y3.T(realm, (y3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject.class)) {
            return (E) clazz.cast(k4.T(realm, (k4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject.class)) {
            return (E) clazz.cast(u6.T(realm, (u6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject.class)) {
            return (E) clazz.cast(o4.T(realm, (o4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject.class)) {
            return (E) clazz.cast(w6.T(realm, (w6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject.class)) {
            return (E) clazz.cast(a7.T(realm, (a7.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject.class)) {
            return (E) clazz.cast(g4.T(realm, (g4.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject.class)) {
            return (E) clazz.cast(a5.T(realm, (a5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject.class)) {
            return (E) clazz.cast(s6.T(realm, (s6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject.class)) {
            return (E) clazz.cast(i6.T(realm, (i6.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject.class)) {
            return (E) clazz.cast(i2.T(realm, (i2.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject.class)) {
            return (E) clazz.cast(y5.T(realm, (y5.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject.class)) {
            return (E) clazz.cast(u3.T(realm, (u3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject.class)) {
            return (E) clazz.cast(o3.T(realm, (o3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject) obj, update, cache, flags));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject.class)) {
            // AnswerStoredObject, the 67th test, goes to m3.T. Its column info is looked up under
            // AnswerStoredObject.class, the same class the test compared, as in every branch.
            return (E) clazz.cast(m3.T(realm, (m3.a) realm.getSchema().getColumnInfo(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject.class), (ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject) obj, update, cache, flags));
        } else {
            // Reached when the resolved class is not one of the 67. One case is an object of a
            // model subclass that does not implement RealmObjectProxy: its own class is tested
            // rather than the model it extends, and no branch matches.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the ColumnInfo from the static U method of the class paired with clazz, with
     * schemaInfo passed through unchanged. The pairing is the same as in c, which casts the column
     * info it gets from the schema to the nested a type of that same paired class. checkClass runs
     * first; a class that passes it but has no branch here gets getMissingProxyClassException from
     * the else branch.
     */
    @Override
    public ColumnInfo d(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // If checkClass throws for clazz, it does so before any of the 67 equals tests or U calls
        // run.
        checkClass(clazz);

        if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject.class)) {
            // Example: d(VideoOfTheDayStoredObject.class, info) stops at the first test and
            // returns e3.U(info); d(AnswerStoredObject.class, info) fails 66 tests and returns
            // m3.U(info). schemaInfo is the only argument U receives in each branch.
            return e3.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject.class)) {
            return m2.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject.class)) {
            return s2.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject.class)) {
            return u2.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject.class)) {
            return e5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject.class)) {
            return a3.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject.class)) {
            return q5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject.class)) {
            return o2.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject.class)) {
            return y2.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject.class)) {
            return s5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject.class)) {
            return y6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject.class)) {
            return s3.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject.class)) {
            return c7.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject.class)) {
            return w3.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject.class)) {
            return i5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject.class)) {
            return m5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject.class)) {
            return w4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject.class)) {
            return q4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject.class)) {
            return k2.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject.class)) {
            return a4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject.class)) {
            return g6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject.class)) {
            return c6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject.class)) {
            return m4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject.class)) {
            // AutoStoredObject, 25th, maps to g2.U. The value goes back to the caller under the
            // declared ColumnInfo type with no cast to g2.a, unlike the cast c applies to what it
            // reads from the schema.
            return c4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject.class)) {
            return g2.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject.class)) {
            return s4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject.class)) {
            return q2.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject.class)) {
            return w2.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject.class)) {
            return e4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject.class)) {
            return i3.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject.class)) {
            return k5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject.class)) {
            return u4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject.class)) {
            return c5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject.class)) {
            return i4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject.class)) {
            return k3.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject.class)) {
            return c3.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject.class)) {
            return k6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject.class)) {
            return w5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject.class)) {
            return q6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject.class)) {
            return g7.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject.class)) {
            return g3.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject.class)) {
            return m6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject.class)) {
            return o6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject.class)) {
            return e6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject.class)) {
            return i7.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject.class)) {
            return g5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement.class)) {
            // BlockElement is the 47th branch here, as in r, c, n, g, q, e and t, and the 47th put
            // in h. Because of this shared position, the chains can be compared entry by entry
            // when a model is added or renamed.
            return q3.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject.class)) {
            return a6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject.class)) {
            return y4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject.class)) {
            return u5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject.class)) {
            return o5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject.class)) {
            return e7.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject.class)) {
            return y3.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject.class)) {
            return k4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject.class)) {
            return u6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject.class)) {
            return o4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject.class)) {
            return w6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject.class)) {
            return a7.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject.class)) {
            return g4.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject.class)) {
            return a5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject.class)) {
            return s6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject.class)) {
            return i6.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject.class)) {
            return i2.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject.class)) {
            return y5.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject.class)) {
            return u3.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject.class)) {
            return o3.U(schemaInfo);
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject.class)) {
            // m3.U for AnswerStoredObject is the last branch. h pairs the same model with m3.X, so
            // this model's U and X come from one class.
            return m3.U(schemaInfo);
        } else {
            // Reached only when checkClass accepted clazz yet none of the 67 tests matched. This
            // is the Class overload; g uses the String overload for names.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the fixed simple-name string for clazz after checkClass has run. g does the reverse
     * lookup on the same 67 strings, so g(n(X)) returns X for each listed model X; changing a
     * string in one method but not the other breaks that round trip. Only simple names are used,
     * so a model sharing a simple name with another in a different package would produce an
     * identical string, and g would return whichever class it tests first.
     */
    @Override
    public String n(Class<? extends RealmModel> clazz) {
        // checkClass precedes the chain, so any exception it raises comes before the comparisons.
        // For a class it accepts, the result depends only on which Class object was passed.
        checkClass(clazz);

        // Each string equals the Java simple name of its class, for example
        // "VideoOfTheDayStoredObject" for
        // ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject.
        if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject.class)) {
            return "VideoOfTheDayStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject.class)) {
            return "DigestMetaStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject.class)) {
            return "PathStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject.class)) {
            return "PhotoOfTheDayStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject.class)) {
            // NewsDetailsStoredObject lives in the details package, yet the string carries no
            // package part. The name alone has to be unique across all three packages, which holds
            // for the 67 names listed.
            return "NewsDetailsStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject.class)) {
            return "StoriesStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject.class)) {
            return "PollStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject.class)) {
            return "ListNewsParamsStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject.class)) {
            return "SlideStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject.class)) {
            return "PostItemStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject.class)) {
            return "YesNoTestStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject.class)) {
            return "CardItemStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject.class)) {
            // The string is exactly HotNewStoreObject, matching the class spelling. g compares
            // against the same literal, so changing the spelling in only one of the two places
            // would break the lookup for this model.
            return "HotNewStoreObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject.class)) {
            return "CommercialLabelStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject.class)) {
            return "ParagraphStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject.class)) {
            return "PollAnswerStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject.class)) {
            return "InsetStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject.class)) {
            return "HeaderStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject.class)) {
            return "CurrencyStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject.class)) {
            return "DetailsVideoStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject.class)) {
            return "TestResultStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject.class)) {
            return "TableStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject.class)) {
            return "GalleryStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject.class)) {
            return "DisclaimerStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject.class)) {
            return "AutoStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject.class)) {
            return "IFrameStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject.class)) {
            return "OpinionStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject.class)) {
            // ReferenceStoriesStoredObject and ReferenceStoredObject, tested 28th and 38th, share
            // a prefix. The strings are complete names and g matches them with equals, so neither
            // can stand in for the other.
            return "ReferenceStoriesStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject.class)) {
            return "DocumentStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject.class)) {
            return "AdsBannerStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject.class)) {
            return "PhotoStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject.class)) {
            return "ImagesPollStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject.class)) {
            return "LogoStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject.class)) {
            return "FeedbackStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject.class)) {
            return "AnswerPollStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject.class)) {
            return "TrafficStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject.class)) {
            return "TwitterStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject.class)) {
            return "ReferenceStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject.class)) {
            return "WhitespaceStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject.class)) {
            return "RubricStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject.class)) {
            return "WeatherStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject.class)) {
            return "VideoStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject.class)) {
            return "VoteStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject.class)) {
            return "TestAnswerStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject.class)) {
            return "ThemeStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject.class)) {
            return "OpinionDisclaimerStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement.class)) {
            // BlockElement returns the bare class name, the same literal g tests for; no suffix is
            // added or stripped anywhere in these lookups.
            return "BlockElement";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject.class)) {
            return "SubtitleStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject.class)) {
            return "InstagramStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject.class)) {
            return "QuoteStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject.class)) {
            return "PollResultStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject.class)) {
            return "MenuStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject.class)) {
            return "CustomWidgetStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject.class)) {
            return "FooterStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject.class)) {
            return "YesNoTestQuestionStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject.class)) {
            return "GifStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject.class)) {
            return "YesNoTestResultStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject.class)) {
            return "YoutubeVideoStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject.class)) {
            return "DoublePhotoStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject.class)) {
            return "LinkedNewsStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject.class)) {
            return "YesNoTestAnswerStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject.class)) {
            return "TestStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject.class)) {
            return "ConfigItemStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject.class)) {
            return "SettingsStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject.class)) {
            return "CategoryStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject.class)) {
            return "AudioStoredObject";
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject.class)) {
            // AnswerStoredObject, tested 67th, returns after 66 failed comparisons. The same name
            // is the last literal g tests, so both directions of the lookup do the most work for
            // this model.
            return "AnswerStoredObject";
        } else {
            // Reached only for a class that checkClass accepted but that none of the 67 tests
            // match.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds and returns a new HashMap on every call, keyed by the same 67 classes as
     * MODEL_CLASSES and valued with what X() returns on each model's paired class. Nothing is
     * cached: each call runs all 67 X() methods again, and a caller that changes its map does not
     * affect later calls. Each value comes from the class that d uses for U, so a model's X and U
     * results come from one paired class.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> h() {
        // Capacity 67 rounds up to 128 buckets with a threshold of 96, the same sizing as the
        // HashSet in the static block, so the 67 puts below never resize the table.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(67);
        // put overwrites on a repeated key. Listing a class twice would keep only the later X()
        // value and leave fewer than 67 entries, with no error. Here each model is put exactly
        // once, in the order of the static block.
        map.put(ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject.class, e3.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject.class, m2.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject.class, s2.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject.class, u2.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject.class, e5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject.class, a3.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject.class, q5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject.class, o2.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject.class, y2.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject.class, s5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject.class, y6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject.class, s3.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject.class, c7.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject.class, w3.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject.class, i5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject.class, m5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject.class, w4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject.class, q4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject.class, k2.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject.class, a4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject.class, g6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject.class, c6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject.class, m4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject.class, c4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject.class, g2.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject.class, s4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject.class, q2.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject.class, w2.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject.class, e4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject.class, i3.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject.class, k5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject.class, u4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject.class, c5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject.class, i4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject.class, k3.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject.class, c3.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject.class, k6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject.class, w5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject.class, q6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject.class, g7.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject.class, g3.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject.class, m6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject.class, o6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject.class, e6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject.class, i7.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject.class, g5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement.class, q3.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject.class, a6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject.class, y4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject.class, u5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject.class, o5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject.class, e7.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject.class, y3.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject.class, k4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject.class, u6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject.class, o4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject.class, w6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject.class, a7.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject.class, g4.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject.class, a5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject.class, s6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject.class, i6.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject.class, i2.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject.class, y5.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject.class, u3.X());
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject.class, o3.X());
        // m3.X() for AnswerStoredObject is the 67th and last put, so the returned map has exactly
        // 67 entries, one per element of MODEL_CLASSES.
        map.put(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject.class, m3.X());
        // The map is returned as a plain mutable HashMap, unlike the unmodifiable set from k. Its
        // iteration order follows key hashing, not the put order above.
        return map;
    }

    /**
     * Returns MODEL_CLASSES itself, not a copy, so every call yields the same unmodifiable object.
     * Callers can iterate it freely, but an add or remove throws UnsupportedOperationException.
     */
    @Override
    public Set<Class<? extends RealmModel>> k() {
        return MODEL_CLASSES;
    }

    /**
     * Returns the constant true; no argument, field or model class affects the answer.
     */
    @Override
    public boolean s() {
        return true;
    }

    /**
     * Resolves a simple model name to its Class by exact, case-sensitive String.equals against the
     * 67 literals that n returns, after checkClassName has inspected className. Example:
     * g("PollStoredObject") matches the 7th test and returns the details package's
     * PollStoredObject. g("pollstoredobject") matches no branch, and neither does a fully
     * qualified name such as those t puts in its messages. className is the receiver of each
     * equals call, so a null that got past checkClassName would throw NullPointerException at the
     * first test.
     */
    @Override
    public Class<? extends RealmModel> g(String className) {
        // Validation comes first, so a name that checkClassName rejects never reaches the
        // comparisons.
        checkClassName(className);

        if (className.equals("VideoOfTheDayStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject.class;
        } else if (className.equals("DigestMetaStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject.class;
        } else if (className.equals("PathStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject.class;
        } else if (className.equals("PhotoOfTheDayStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject.class;
        } else if (className.equals("NewsDetailsStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject.class;
        } else if (className.equals("StoriesStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject.class;
        } else if (className.equals("PollStoredObject")) {
            // PollStoredObject, PollAnswerStoredObject, AnswerPollStoredObject and
            // PollResultStoredObject share words in different orders. Whole-string equals keeps
            // them apart, so the position of each test has no effect on which class comes back.
            return ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject.class;
        } else if (className.equals("ListNewsParamsStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject.class;
        } else if (className.equals("SlideStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject.class;
        } else if (className.equals("PostItemStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject.class;
        } else if (className.equals("YesNoTestStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject.class;
        } else if (className.equals("CardItemStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject.class;
        } else if (className.equals("HotNewStoreObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject.class;
        } else if (className.equals("CommercialLabelStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject.class;
        } else if (className.equals("ParagraphStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject.class;
        } else if (className.equals("PollAnswerStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject.class;
        } else if (className.equals("InsetStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject.class;
        } else if (className.equals("HeaderStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject.class;
        } else if (className.equals("CurrencyStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject.class;
        } else if (className.equals("DetailsVideoStoredObject")) {
            // DetailsVideoStoredObject, VideoStoredObject, YoutubeVideoStoredObject and
            // VideoOfTheDayStoredObject all contain Video. Only the complete name matches, so a
            // prefix or substring test could not replace equals here without confusing them.
            return ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject.class;
        } else if (className.equals("TestResultStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject.class;
        } else if (className.equals("TableStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject.class;
        } else if (className.equals("GalleryStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject.class;
        } else if (className.equals("DisclaimerStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject.class;
        } else if (className.equals("AutoStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject.class;
        } else if (className.equals("IFrameStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject.class;
        } else if (className.equals("OpinionStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject.class;
        } else if (className.equals("ReferenceStoriesStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject.class;
        } else if (className.equals("DocumentStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject.class;
        } else if (className.equals("AdsBannerStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject.class;
        } else if (className.equals("PhotoStoredObject")) {
            // PhotoStoredObject, DoublePhotoStoredObject and PhotoOfTheDayStoredObject differ only
            // by added words. The first two sit in the details package and
            // PhotoOfTheDayStoredObject in entities. The string gives no hint of the package, so
            // the returned Class literal alone decides it.
            return ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject.class;
        } else if (className.equals("ImagesPollStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject.class;
        } else if (className.equals("LogoStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject.class;
        } else if (className.equals("FeedbackStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject.class;
        } else if (className.equals("AnswerPollStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject.class;
        } else if (className.equals("TrafficStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject.class;
        } else if (className.equals("TwitterStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject.class;
        } else if (className.equals("ReferenceStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject.class;
        } else if (className.equals("WhitespaceStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject.class;
        } else if (className.equals("RubricStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject.class;
        } else if (className.equals("WeatherStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject.class;
        } else if (className.equals("VideoStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject.class;
        } else if (className.equals("VoteStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject.class;
        } else if (className.equals("TestAnswerStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject.class;
        } else if (className.equals("ThemeStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject.class;
        } else if (className.equals("OpinionDisclaimerStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject.class;
        } else if (className.equals("BlockElement")) {
            // The bare string BlockElement is the only name here without a StoredObject or
            // StoreObject ending; it maps to the details package class.
            return ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement.class;
        } else if (className.equals("SubtitleStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject.class;
        } else if (className.equals("InstagramStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject.class;
        } else if (className.equals("QuoteStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject.class;
        } else if (className.equals("PollResultStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject.class;
        } else if (className.equals("MenuStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject.class;
        } else if (className.equals("CustomWidgetStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject.class;
        } else if (className.equals("FooterStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject.class;
        } else if (className.equals("YesNoTestQuestionStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject.class;
        } else if (className.equals("GifStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject.class;
        } else if (className.equals("YesNoTestResultStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject.class;
        } else if (className.equals("YoutubeVideoStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject.class;
        } else if (className.equals("DoublePhotoStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject.class;
        } else if (className.equals("LinkedNewsStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject.class;
        } else if (className.equals("YesNoTestAnswerStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject.class;
        } else if (className.equals("TestStoredObject")) {
            // TestStoredObject is tested 62nd, after TestResultStoredObject (21st) and
            // TestAnswerStoredObject (44th). Matching is whole-string, so the earlier tests never
            // catch "TestStoredObject" despite the shared start.
            return ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject.class;
        } else if (className.equals("ConfigItemStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject.class;
        } else if (className.equals("SettingsStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject.class;
        } else if (className.equals("CategoryStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject.class;
        } else if (className.equals("AudioStoredObject")) {
            return ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject.class;
        } else if (className.equals("AnswerStoredObject")) {
            // AnswerStoredObject is the last literal, reached after 66 failed equals calls.
            // AnswerPollStoredObject, tested 35th, does not match it, because equals compares the
            // whole string.
            return ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject.class;
        } else {
            // The String overload of getMissingProxyClassException is used, since no Class exists
            // for an unknown name. It is reached for any name outside the 67 literals that
            // checkClassName did not reject.
            throw getMissingProxyClassException(className);
        }
    }

    /**
     * Returns true when clazz is one of seven models or a subtype of one: NewsDetailsStoredObject,
     * StoriesStoredObject, PollStoredObject, ListNewsParamsStoredObject, SlideStoredObject,
     * PostItemStoredObject and YesNoTestStoredObject, the 5th to 11th entries of MODEL_CLASSES.
     * There is no checkClass call and no throwing else branch. A class outside all seven
     * hierarchies, listed or not, therefore yields false instead of an exception.
     */
    @Override
    public boolean p(Class<? extends RealmModel> clazz) {
        // The || operands short-circuit. p(SlideStoredObject.class) becomes true at the fifth
        // isAssignableFrom and skips the last two. p(PathStoredObject.class) evaluates all seven
        // and gives false unless PathStoredObject extends one of them. isAssignableFrom accepts
        // subtypes, unlike the equals tests of every chain here, and a null clazz throws
        // NullPointerException at the first operand.
        return ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject.class.isAssignableFrom(clazz) || ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject.class.isAssignableFrom(clazz) || ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject.class.isAssignableFrom(clazz) || ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject.class.isAssignableFrom(clazz) || ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject.class.isAssignableFrom(clazz) || ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject.class.isAssignableFrom(clazz) || ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject.class.isAssignableFrom(clazz);
    }

    /**
     * Answers false for each of the 67 models and throws getMissingProxyClassException for any
     * other class, so for a listed model the result is a constant. Each test is an exact equals,
     * so a subclass of a listed model ends in the exception here, even where p, which uses
     * isAssignableFrom, would return true for it. No checkClass call comes before the chain.
     */
    @Override
    public <E extends RealmModel> boolean q(Class<E> clazz) {
        if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject.class)) {
            // Example: q(VideoOfTheDayStoredObject.class) returns false on the first comparison,
            // and q(AnswerStoredObject.class) returns the same false after 67; order affects only
            // the number of comparisons.
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject.class)) {
            // NewsDetailsStoredObject is among the seven for which p returns true, yet q answers
            // false for it, as for every other model; neither method consults the other.
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject.class)) {
            return false;
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject.class)) {
            // AnswerStoredObject is the 67th branch. Even this last listed model gets false rather
            // than the exception, which is left for classes outside the list.
            return false;
        } else {
            // Reached for any class not listed, including subclasses of listed models, because the
            // tests above compare with equals.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Passes realmObject to the static V method of the paired class with a fixed 0, the caller's
     * maxDepth and the caller's cache, and returns V's result cast to E. The model class is always
     * taken from realmObject.getClass().getSuperclass(), without the RealmObjectProxy test that c
     * makes. The argument therefore has to be an object whose direct superclass is one of the 67
     * models. A null realmObject throws NullPointerException at getClass().
     */
    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmModel> E e(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: an object of a class that extends GifStoredObject resolves to
        // GifStoredObject.class and reaches o4.V. A plain GifStoredObject instance resolves to
        // whatever GifStoredObject itself extends, which matches a branch only if that parent is
        // one of the listed models; otherwise the else branch throws.
        Class clazz = realmObject.getClass().getSuperclass();

        if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject.class)) {
            // The literal 0 is the second argument of every V call, and maxDepth is passed third,
            // unchanged, whatever the caller's own position. cache is the caller's own map object,
            // so entries V adds to it stay visible to the caller after e returns.
            return (E) clazz.cast(e3.V((ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject.class)) {
            return (E) clazz.cast(m2.V((ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject.class)) {
            return (E) clazz.cast(s2.V((ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject.class)) {
            return (E) clazz.cast(u2.V((ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject.class)) {
            // NewsDetailsStoredObject, 5th, goes to e5.V. The cast of the object to the model type
            // cannot fail, because clazz is its direct superclass. The V result is cast back to E
            // through the raw clazz, which is why the method suppresses unchecked warnings.
            return (E) clazz.cast(e5.V((ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject.class)) {
            return (E) clazz.cast(a3.V((ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject.class)) {
            return (E) clazz.cast(q5.V((ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject.class)) {
            return (E) clazz.cast(o2.V((ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject.class)) {
            return (E) clazz.cast(y2.V((ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject.class)) {
            return (E) clazz.cast(s5.V((ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject.class)) {
            return (E) clazz.cast(y6.V((ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject.class)) {
            return (E) clazz.cast(s3.V((ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject.class)) {
            return (E) clazz.cast(c7.V((ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject.class)) {
            return (E) clazz.cast(w3.V((ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject.class)) {
            return (E) clazz.cast(i5.V((ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject.class)) {
            return (E) clazz.cast(m5.V((ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject.class)) {
            return (E) clazz.cast(w4.V((ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject.class)) {
            return (E) clazz.cast(q4.V((ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject.class)) {
            return (E) clazz.cast(k2.V((ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject.class)) {
            return (E) clazz.cast(a4.V((ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject.class)) {
            return (E) clazz.cast(g6.V((ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject.class)) {
            return (E) clazz.cast(c6.V((ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject.class)) {
            return (E) clazz.cast(m4.V((ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject.class)) {
            return (E) clazz.cast(c4.V((ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject.class)) {
            return (E) clazz.cast(g2.V((ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject.class)) {
            return (E) clazz.cast(s4.V((ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject.class)) {
            return (E) clazz.cast(q2.V((ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject.class)) {
            return (E) clazz.cast(w2.V((ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject.class)) {
            return (E) clazz.cast(e4.V((ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject.class)) {
            return (E) clazz.cast(i3.V((ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject.class)) {
            return (E) clazz.cast(k5.V((ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject.class)) {
            return (E) clazz.cast(u4.V((ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject.class)) {
            return (E) clazz.cast(c5.V((ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject.class)) {
            return (E) clazz.cast(i4.V((ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject.class)) {
            return (E) clazz.cast(k3.V((ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject.class)) {
            return (E) clazz.cast(c3.V((ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject.class)) {
            return (E) clazz.cast(k6.V((ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject.class)) {
            return (E) clazz.cast(w5.V((ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject.class)) {
            return (E) clazz.cast(q6.V((ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject.class)) {
            // RubricStoredObject, 40th, goes to g7.V; a menu-package model is resolved through
            // getSuperclass exactly like the details and entities models.
            return (E) clazz.cast(g7.V((ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject.class)) {
            return (E) clazz.cast(g3.V((ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject.class)) {
            return (E) clazz.cast(m6.V((ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject.class)) {
            return (E) clazz.cast(o6.V((ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject.class)) {
            return (E) clazz.cast(e6.V((ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject.class)) {
            return (E) clazz.cast(i7.V((ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject.class)) {
            return (E) clazz.cast(g5.V((ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement.class)) {
            return (E) clazz.cast(q3.V((ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject.class)) {
            return (E) clazz.cast(a6.V((ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject.class)) {
            return (E) clazz.cast(y4.V((ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject.class)) {
            return (E) clazz.cast(u5.V((ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject.class)) {
            return (E) clazz.cast(o5.V((ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject.class)) {
            return (E) clazz.cast(e7.V((ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject.class)) {
            return (E) clazz.cast(y3.V((ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject.class)) {
            return (E) clazz.cast(k4.V((ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject.class)) {
            return (E) clazz.cast(u6.V((ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject.class)) {
            return (E) clazz.cast(o4.V((ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject.class)) {
            return (E) clazz.cast(w6.V((ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject.class)) {
            return (E) clazz.cast(a7.V((ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject.class)) {
            return (E) clazz.cast(g4.V((ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject.class)) {
            return (E) clazz.cast(a5.V((ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject.class)) {
            return (E) clazz.cast(s6.V((ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject.class)) {
            return (E) clazz.cast(i6.V((ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject.class)) {
            return (E) clazz.cast(i2.V((ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject.class)) {
            return (E) clazz.cast(y5.V((ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject.class)) {
            return (E) clazz.cast(u3.V((ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject.class)) {
            return (E) clazz.cast(o3.V((ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject.class)) {
            // AnswerStoredObject, the 67th and last test, reaches m3.V after 66 failed
            // comparisons.
            return (E) clazz.cast(m3.V((ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when the direct superclass of realmObject is not one of the 67 models, which
            // includes a plain model instance whose parent is not itself listed.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * None of the model classes of this module is embedded, so every known class is rejected.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmModel> void t(Realm realm, E obj, E managedObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Unlike c and e, the class is taken from managedObject rather than from obj, always
        // through getSuperclass. A null managedObject throws NullPointerException here, before any
        // branch runs.
        Class clazz = managedObject.getClass().getSuperclass();

        if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject.class)) {
            // The argument is the fully qualified name, packages included, not the simple name
            // that n returns. getNotEmbeddedClassException builds the exception and this throw
            // raises it, so execution leaves t here.
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.VideoOfTheDayStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.DigestMetaStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.PathStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.PhotoOfTheDayStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject.class)) {
            // The literal names the details package, matching the class tested on the same branch.
            // It is written out by hand rather than derived from the Class, so moving or renaming
            // a model means changing both the .class test and this string.
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.NewsDetailsStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.StoriesStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.PollStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.ListNewsParamsStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.SlideStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.PostItemStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.CardItemStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject.class)) {
            // HotNewStoreObject's message names the menu package and keeps the class's exact
            // spelling. Like the other 66 branches it only throws, so the model's position in this
            // chain decides nothing except which literal ends up in the exception.
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.menu.HotNewStoreObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.CommercialLabelStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.ParagraphStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.PollAnswerStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.InsetStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.HeaderStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.CurrencyStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.DetailsVideoStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.TestResultStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.TableStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.GalleryStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.DisclaimerStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.AutoStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.IFrameStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.OpinionStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.ReferenceStoriesStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.DocumentStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.AdsBannerStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.PhotoStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.ImagesPollStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.LogoStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.FeedbackStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.AnswerPollStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.TrafficStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.TwitterStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.ReferenceStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.WhitespaceStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.menu.RubricStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.WeatherStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.VideoStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.VoteStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.TestAnswerStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.menu.ThemeStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.OpinionDisclaimerStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement.class)) {
            // BlockElement's message is its fully qualified details-package name, while n returns
            // the bare BlockElement. The two forms are not interchangeable, because g accepts only
            // the bare one.
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.BlockElement");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.SubtitleStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.InstagramStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.QuoteStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.PollResultStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.menu.MenuStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.CustomWidgetStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.FooterStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestQuestionStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.GifStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestResultStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.YoutubeVideoStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.DoublePhotoStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.LinkedNewsStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.YesNoTestAnswerStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.TestStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.ConfigItemStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.SettingsStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.CategoryStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject.class)) {
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.AudioStoredObject");
        } else if (clazz.equals(ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject.class)) {
            // AnswerStoredObject's literal, like 48 others, ends in the details package; 14 name
            // the top-level entities package and 4 the menu package.
            throw getNotEmbeddedClassException("ru.fenroria.news.lib.news.data.storage.entities.details.AnswerStoredObject");
        } else {
            // A managedObject whose superclass is not a listed model gets the missing-proxy
            // exception instead, so no path through t returns normally.
            throw getMissingProxyClassException(clazz);
        }
    }
}
