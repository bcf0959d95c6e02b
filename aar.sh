set -e
t=target S= P=
mkdir -p $t/classes $t/gen $t/aar
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename $a .aar); rm -rf $d; unzip -q $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
  [ ! -d $d/res ] || S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J $t/gen -F $t/app.ap_
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
